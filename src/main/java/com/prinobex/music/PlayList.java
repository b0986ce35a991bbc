/*
 * Holds the one shared track list and a cursor, nextItem, that each navigation method moves before
 * setting current to the track it lands on and passing it, even when null, to frontEnd. Every
 * method is synchronized on the enum instance, so cursor and current change together when threads
 * navigate at once.
 */
package com.prinobex.music;

import android.app.Service;

import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

public enum PlayList {
	instance;

	public List<AudioFile> files = new CopyOnWriteArrayList<AudioFile>();
	private AudioFile current;
	private int nextItem = -1;

	private int repeat = 0;
	private int shuffle = 0;

	public Service service = null;
	public MusicPlayerTabWidget frontEnd = null;

	public synchronized int getShuffle() {
		return shuffle;
	}

	public synchronized void setShuffle(int s) {
		shuffle = s;
	}

	public synchronized int getRepeat() {
		return repeat;
	}

	public synchronized void setRepeat(int r) {
		repeat = r;
	}
	public synchronized AudioFile getCurrent() {
		return current;
	}
	public synchronized void setNextItem(int n) {
		if (!files.isEmpty()) {
			// Stores one less than the wanted index so the next forward step lands on it: with 5
			// files, n = 3 stores 2 and nextFile() then returns files[3]; n = 7 stores -1, so the
			// next step returns files[0].
			nextItem = n >= files.size() ? 0 : n;

			nextItem--;
		}
	}
	public synchronized AudioFile nextFile(){
		current = null;
		if (!files.isEmpty()) {
			++nextItem;
			if (nextItem < files.size() && nextItem >= 0) {
				current = files.get(nextItem);
			}else if(nextItem >= files.size()){
				nextItem = files.size() -1;
			}
		}

		if (null != frontEnd) frontEnd.changeFile(current);
		return current;
	}
	public synchronized AudioFile prevFile(){
		current = null;
		if (!files.isEmpty()) {
			--nextItem;
			if (nextItem < files.size() && nextItem >= 0) {
				current = files.get(nextItem);
			}else if(nextItem < 0){
				nextItem = 0;
			}
		}
		if (null != frontEnd) frontEnd.changeFile(current);
		return current;
	}
	public synchronized AudioFile nextLoopFile(){
		current = null;
		if (!files.isEmpty()) {
			nextItem++;
			// Wraps around: with 3 files, a cursor at 2 becomes 3 and then 0.
			if (nextItem >= files.size()) nextItem = 0;

			if (nextItem < 0) nextItem = files.size()-1;

			current = files.get(nextItem);
		}
		if (null != frontEnd) frontEnd.changeFile(current);
		return current;
	}
	public synchronized AudioFile prevLoopFile(){
		current = null;
		if (!files.isEmpty()) {
			nextItem--;
			if (nextItem >= files.size()) nextItem = 0;

			if (nextItem < 0) nextItem = files.size()-1;

			current = files.get(nextItem);
		}
		if (null != frontEnd) frontEnd.changeFile(current);
		return current;
	}
	public synchronized AudioFile randomFile(){
		current = null;
		if (!files.isEmpty()) {
			Random r = new Random();
			nextItem = r.nextInt(files.size());

			if (nextItem >= files.size()) nextItem = 0;

			if (nextItem < 0) nextItem = files.size()-1;

			current = files.get(nextItem);
		}
		if (null != frontEnd) frontEnd.changeFile(current);
		return current;
	}
}
