package com.core.cbx.action;

/**
 * The confirm of master data (vendors, factories...).
 */
public class SaveAndConfirmMasterAction extends SaveAndConfirmAction {
}
