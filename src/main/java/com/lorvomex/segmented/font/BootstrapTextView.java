/*
 * Contract for a view whose text can be set as a BootstrapText, read back, or given as markdown;
 * arguments may be null.
 */
package com.lorvomex.segmented.font;

import android.support.annotation.Nullable;

import com.lorvomex.segmented.utils.BootstrapText;

public interface BootstrapTextView {

    public void setBootstrapText(@Nullable BootstrapText bootstrapText);

    @Nullable
    public BootstrapText getBootstrapText();

    public void setMarkdownText(@Nullable String textMarkdown);
}
