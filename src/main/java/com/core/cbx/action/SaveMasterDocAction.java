package com.core.cbx.action;

import com.core.cbx.action.actionContext.SaveDoc;

/**
 * The save of master data (vendors, factories...).
 */
public class SaveMasterDocAction extends SaveDocAction<SaveDoc> {
}
