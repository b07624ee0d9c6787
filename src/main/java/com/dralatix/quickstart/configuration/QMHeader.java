package com.dralatix.quickstart.configuration;

/**
 * The element type of QMComponent.headers. No configured component has headers, so the class
 * holds nothing.
 */
public class QMHeader {
}
