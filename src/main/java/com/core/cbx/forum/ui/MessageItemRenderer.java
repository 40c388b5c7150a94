/*
 * Renders one forum message as a list row made of four stacked lines: author and creation time, an
 * optional quoted reply text above the message body, an attachment icon beside the attachment
 * list, and the notified parties beside a Reply button. The row data is read as a DynamicEntity,
 * and the attachment and notify-party lists are drawn by their own components. Clicking Reply
 * hands the current message, together with the "composer" and "thread" attributes of the owning
 * Listbox, to NewReplyMessageAction through the main window.
 */
package com.core.cbx.forum.ui;

import com.core.cbx.common.type.DateTime;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.forum.ui.action.NewReplyMessageAction;
import com.core.cbx.ui.constants.IconConstants;
import com.core.cbx.ui.zk.component.MainWin;
import com.core.cbx.ui.zk.util.CbxUiUtils;
import com.core.cbx.util.FormatUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.MouseEvent;
import org.zkoss.zkex.zul.Columnchildren;
import org.zkoss.zkex.zul.Columnlayout;
import org.zkoss.zul.Button;
import org.zkoss.zul.Div;
import org.zkoss.zul.Image;
import org.zkoss.zul.Label;
import org.zkoss.zul.Listbox;
import org.zkoss.zul.Listcell;
import org.zkoss.zul.Listitem;
import org.zkoss.zul.ListitemRenderer;
import org.zkoss.zul.Vlayout;

/**
 * This MessageItemRenderer class has responsibility to render ForumMessage into
 * Listitem
 */
public class MessageItemRenderer<T> implements ListitemRenderer<T> {

    /**
     * Builds the row's cell tree straight under the Listitem and attaches each child to its parent
     * as soon as it is created. The data must be a DynamicEntity, or the cast below fails. The
     * index is not used.
     */
    @Override
    public void render(final Listitem item, T data, int index) throws Exception {
        // Stores the raw row data on the item so code holding only the Listitem can get back the
        // entity it shows.
        item.setAttribute("data", data);
        final DynamicEntity entity = (DynamicEntity) data;
        Listcell cell = new Listcell();
        cell.setParent(item);

        Vlayout layout = new Vlayout();
        layout.setParent(cell);
        layout.setSclass("message-block");

        // line 1 -- created user and created date
        Div line1 = new Div();
        line1.setClass("clearfix");
        layout.appendChild(line1);
        Label createUser = new Label(entity.getString("createUserName"));
        line1.appendChild(createUser);
        // An empty label is shown when createdOn is null. Otherwise the value is formatted with
        // the internal date-time pattern and styled to sit on the right of the author name.
        String lblCreatedOn = "";
        DateTime createdOnVal = entity.getDateTime("createdOn");
        if (createdOnVal != null) {
            lblCreatedOn = CbxUiUtils.formatDateTime(createdOnVal, FormatUtil.getInternalDateTimeFormat());
        }
        Label createdOn = new Label(lblCreatedOn);
        createdOn.setSclass("right");
        line1.appendChild(createdOn);

        // line 2 -- message
        Div line2 = new Div();
        layout.appendChild(line2);
        line2.setSclass("line2");
        String replyMessage = entity.getString("replyMessage");
        if (StringUtils.isNotBlank(replyMessage)) {
            Label replyMessageEl = new Label(replyMessage);
            replyMessageEl.setSclass("cbx-reply-msg");
            line2.appendChild(replyMessageEl);
        }
        String msg = entity.getString("message");
        Label msgEl = new Label(msg);
        msgEl.setSclass("msg");
        line2.appendChild(msgEl);

        // line 3 -- attachments
        Columnlayout line3 = new Columnlayout();
        layout.appendChild(line3);
        Columnchildren c31 = new Columnchildren();
        line3.appendChild(c31);
        // The attachment icon column has a fixed 20px width, and the list column beside it takes
        // the rest with hflex 1.
        c31.setWidth("20px");
        Image attachEl = new Image(IconConstants.ICON_ATTACHMENT);
        c31.appendChild(attachEl);
        Columnchildren c32 = new Columnchildren();
        c32.setHflex("1");
        line3.appendChild(c32);
        Div forumAttachmentsEl = new Div();
        c32.appendChild(forumAttachmentsEl);
        // The component draws into the empty Div it is given, and the entity's forumAttachments
        // collection is passed to it as its value.
        ForumAttachmentComponent fap = new ForumAttachmentComponent(forumAttachmentsEl);
        List<DynamicEntity> fas = (List<DynamicEntity>) entity.getEntityCollection("forumAttachments");
        fap.setValue(fas);

        // line 4 -- forum notification parties
        Columnlayout line4 = new Columnlayout();
        layout.appendChild(line4);
        Columnchildren c41 = new Columnchildren();
        // The "Notified:" caption and the Reply button columns shrink to their content with hflex
        // min, so the party list in the middle column takes the remaining width.
        c41.setHflex("min");
        c41.setStyle("text-align:right");
        line4.appendChild(c41);
        Label notified = new Label(CbxUiUtils.getLabel("lbl.forum.notified") + ":");
        c41.appendChild(notified);
        Columnchildren c42 = new Columnchildren();
        c42.setHflex("1");
        line4.appendChild(c42);
        List<DynamicEntity> fnps = (List<DynamicEntity>) entity.getEntityCollection("forumNotifyParties");
        Div forumNotifyPartiesEl = new Div();
        c42.appendChild(forumNotifyPartiesEl);
        ForumNotifyPartyComponent fnpp = new ForumNotifyPartyComponent(forumNotifyPartiesEl);
        fnpp.setValue(fnps);
        // line 4 - action
        Columnchildren c43 = new Columnchildren();
        c43.setHflex("min");
        line4.appendChild(c43);
        Button reply = new Button(CbxUiUtils.getLabel("lbl.forum.reply"));
        reply.setMold("trendy");
        // The listener captures the final item and entity, so each row's button replies to its own
        // message.
        reply.addEventListener("onClick", new EventListener<MouseEvent>() {
            @Override
            public void onEvent(MouseEvent event) {
                // The Listbox attributes are read when the button is clicked, not when the row is
                // rendered, so "composer" and "thread" must be set on the Listbox before a user
                // clicks Reply.
                Listbox parent = item.getListbox();
                Map<String, Object> actCtx = new HashMap<>();
                actCtx.put("composer", parent.getAttribute("composer"));
                actCtx.put("thread", parent.getAttribute("thread"));
                actCtx.put("replyMessage", entity);
                // Runs NewReplyMessageAction by class name with a null second argument and the
                // three-entry context map.
                MainWin.getCurrent().doUiAction(NewReplyMessageAction.class.getName(), null, actCtx);
            }
        });
        c43.appendChild(reply);

    }

}
