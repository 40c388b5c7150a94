/*
 * Exports the open form's document as a spreadsheet download. execute replaces the base flow: it
 * saves binder edits, then dispatches a FormExport context through the inherited dispatch. It
 * downloads the stream in the result value as an .xlsx named by the fileName value and shows the
 * export label. It neither reopens the form nor checks validation errors.
 */
package com.core.cbx.ui.zk.action;

import com.core.cbx.action.actionContext.FormExport;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.zk.composer.BaseFormComposer;
import com.core.cbx.ui.zk.util.CbxUiUtils;

import java.io.InputStream;
import java.util.Map;

import org.zkoss.zk.ui.util.Clients;

import org.zkoss.zul.Filedownload;

/**
 * Exports the open form's document and downloads the .xlsx.
 */
public class FormExportAction extends AbstractReloadDocAction<FormExport> {

    @Override
    public Object execute(Map<String, Object> actContext) {
        BaseFormComposer composer = (BaseFormComposer) actContext.get("$composer");
        composer.getBinder().saveAll();
        FormExport export = buildContext((DynamicEntity) composer.getDatasource());
        // The document that dispatch returns is not used; only the context's result and fileName
        // values are read afterwards.
        dispatch(export);
        Filedownload.save((InputStream) export.getResultValue("result"),
                "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", (String) export.getResultValue("fileName"));
        Clients.showNotification(CbxUiUtils.getLabel(getPromptMessage(actContext)));
        return null;
    }

    @Override
    protected FormExport buildContext(DynamicEntity datasource) {
        return new FormExport(datasource);
    }

    @Override
    protected String getPromptMessage(Map<String, Object> actionContext) {
        return "lbl.message.common.exportSuccess";
    }
}
