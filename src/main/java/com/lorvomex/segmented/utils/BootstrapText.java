package com.lorvomex.segmented.utils;

/**
 * Text type named by BootstrapTextView.
 */
public class BootstrapText {
}
