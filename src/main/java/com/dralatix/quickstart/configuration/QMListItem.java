package com.dralatix.quickstart.configuration;

/**
 * The element type of QMComponent.listItems. No configured component has list items, so the
 * class holds nothing.
 */
public class QMListItem {
}
