package com.core.cbx.ui.constants;

/**
 * Icons of the UI; each points at a blank placeholder image.
 */
public interface IconConstants {

    String ICON_ATTACHMENT = "/img/blank.png";

    String ICON_PRIORITY_HIGH = "/img/blank.png";
}
