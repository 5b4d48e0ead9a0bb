package com.snapchat.kit.sdk.creative.exceptions;

/**
 * Stand-in for Snap Creative Kit (no registry here serves it): media Snapchat does not take.
 */
public class SnapMediaSizeException extends Exception {
}
