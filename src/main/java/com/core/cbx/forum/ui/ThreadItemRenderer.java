/*
 * Renders one forum thread as a list row in three lines: subject with an optional bracketed type
 * and a timestamp; references beside an attachment flag and the last updating user; then the
 * latest message text. Each line splits into a left part and a right part weighted 5:3. The
 * priority and attachment icons show only when their counts are positive, and long reference lists
 * are cut at a comma boundary.
 */
package com.core.cbx.forum.ui;

import com.core.cbx.common.type.DateTime;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.constants.IconConstants;
import com.core.cbx.ui.zk.util.CbxUiUtils;
import com.core.cbx.util.FormatUtil;

import org.apache.commons.lang.StringUtils;
import org.zkoss.zul.Div;
import org.zkoss.zul.Hlayout;
import org.zkoss.zul.Image;
import org.zkoss.zul.Label;
import org.zkoss.zul.Listcell;
import org.zkoss.zul.Listitem;
import org.zkoss.zul.ListitemRenderer;
import org.zkoss.zul.Vlayout;

public class ThreadItemRenderer<T> implements ListitemRenderer<T> {
    /**
     * Maximum number of reference characters kept before the list is shortened with ",...".
     */
    private final static int DEFAULT_REF_CHAR_LIMIT = 30;

    /**
     * Builds the whole layout detached and attaches it to the cell, and the cell to the item, only
     * at the end. The data must be a DynamicEntity.
     */
    @Override
    public void render(Listitem item, T data, int index) throws Exception {
        item.setAttribute("data", data);
        DynamicEntity entity = (DynamicEntity) data;
        Listcell cell = new Listcell();
        Vlayout layout = new Vlayout();
        layout.setClass("cbx-forum-thread-item");
        layout.setWidth("100%");
        // line 1
        Hlayout line1 = new Hlayout();
        line1.setParent(layout);
        Div left = new Div();
        left.setSclass("left");
        left.setHflex("5");
        left.setParent(line1);
        Label subject = new Label(entity.getString("subject"));
        subject.setParent(left);
        subject.setClass("subject");
        // Subject Type
        String subjectTypeVal = entity.getString("subjectType");
        // A blank or null subjectType adds no label. Otherwise it is shown in square brackets, for
        // example "[Quality]".
        if (StringUtils.isNotBlank(subjectTypeVal)) {
            Label subjectType = new Label("[" + subjectTypeVal + "]");
            subjectType.setClass("subjectType");
            subjectType.setParent(left);
        }
        Div right = new Div();
        right.setSclass("halign-right");
        right.setHflex("3");
        right.setParent(line1);
        // priority
        Long priorityVal = entity.getLong("priority");
        // Any priority above zero shows the single high-priority icon. A null or zero value shows
        // nothing.
        if (priorityVal != null && priorityVal.intValue() > 0) {
            Image high = new Image(IconConstants.ICON_PRIORITY_HIGH);
            high.setSclass("priority");
            high.setAlign("absmiddle");
            high.setParent(right);
        }
        String lblUpdatedOn = "";
        DateTime updatedOnVal = entity.getDateTime("updatedOn");
        if (updatedOnVal != null) {
            lblUpdatedOn = CbxUiUtils.formatDateTime(updatedOnVal, FormatUtil.getInternalDateTimeFormat());
        }
        Label updatedOn = new Label(lblUpdatedOn);
        updatedOn.setSclass("updatedOn");
        updatedOn.setParent(right);

        // line 2
        Hlayout line2 = new Hlayout();
        line2.setParent(layout);
        Div left2 = new Div();
        left2.setSclass("left");
        left2.setHflex("5");
        left2.setParent(line2);
        String refLabel = entity.getString("references");
        // Strings over 30 characters are cut to 30, then back to the last comma, and ",..." is
        // added. For example, "PO001,PO002,PO003,PO004,PO005,PO006" becomes
        // "PO001,PO002,PO003,PO004,PO005,...". If there is no comma in the first 30 characters,
        // all 30 are kept before ",...".
        if (StringUtils.isNotBlank(refLabel) && refLabel.length() > DEFAULT_REF_CHAR_LIMIT) {
            refLabel = StringUtils.substringBeforeLast(refLabel.substring(0, DEFAULT_REF_CHAR_LIMIT), ",") + ",...";
        }
        Label references = new Label(refLabel);
        references.setSclass("references");
        references.setParent(left2);
        Div right2 = new Div();
        right2.setSclass("halign-right");
        right2.setHflex("3");
        right2.setParent(line2);

        // Attachments
        Long attachmentsVal = entity.getLong("attachments");
        // The attachments value is treated as a count, and only a positive count shows the icon.
        if (attachmentsVal != null && attachmentsVal.intValue() > 0) {
            Image attach = new Image(IconConstants.ICON_ATTACHMENT);
            attach.setAlign("absmiddle");
            attach.setSclass("attachments");
            attach.setParent(right2);
        }
        Label updateUser = new Label(entity.getString("updateUserName"));
        updateUser.setClass("updateUser");
        updateUser.setParent(right2);
        // line 3
        Div line3 = new Div();
        line3.setClass("clearfix");
        line3.setParent(layout);
        String latestMessageVal = entity.getString("latestMessage");
        Label latestMessage = new Label(latestMessageVal);
        latestMessage.setSclass("latestMessage");
        latestMessage.setParent(line3);

        // Attaching happens last, after every child is in place.
        layout.setParent(cell);
        cell.setParent(item);

    }

}
