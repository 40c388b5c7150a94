/*
 * A two-pane forum screen: the thread list on the left, and on the right the chosen thread's
 * messages above a reply text box. Selecting a thread calls showThread, which reloads it in full
 * and refills the message list. Actions reach this screen and the current thread through the
 * "composer" and "thread" attributes of the message list. NewReplyMessageAction reads getReplyText
 * and calls showThreads and showThread after saving.
 */
package com.core.cbx.forum.ui;

import com.core.cbx.data.DynamicEntityModel;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.data.exception.DataException;
import com.core.cbx.data.search.Criterion;
import com.core.cbx.ui.exception.UIExceptionHandler;
import com.core.cbx.ui.zk.util.CbxUiUtils;

import java.util.ArrayList;
import java.util.Collection;

import org.zkoss.zk.ui.UiException;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zul.Hlayout;
import org.zkoss.zul.Listitem;
import org.zkoss.zul.Listbox;
import org.zkoss.zul.Textbox;
import org.zkoss.zul.Vlayout;

/**
 * The forum screen: the threads, and the chosen thread's messages with the text of a reply, each
 * list drawn by its renderer. The message list carries this screen as "composer" and the thread as
 * "thread".
 */
public class ForumWin extends Hlayout {

    private static final long serialVersionUID = 1L;

    private final Listbox threads = new Listbox();

    private final Listbox messages = new Listbox();

    private final Textbox replyText = new Textbox();

    public ForumWin() {
        threads.setHflex("1");
        threads.setItemRenderer(new ThreadItemRenderer<DynamicEntity>());
        // Expects ThreadItemRenderer to store each row's entity on its item under "data".
        threads.addEventListener(Events.ON_SELECT, event -> showThread((DynamicEntity) threads.getSelectedItem().getAttribute("data")));
        messages.setItemRenderer(new MessageItemRenderer<DynamicEntity>());
        // Actions fired from message items find this screen through this attribute and call
        // getReplyText and the show methods.
        messages.setAttribute("composer", this);
        replyText.setRows(3);
        replyText.setHflex("1");
        replyText.setPlaceholder(CbxUiUtils.getLabel("lbl.forum.replyText"));
        Vlayout right = new Vlayout();
        right.setHflex("2");
        right.appendChild(messages);
        right.appendChild(replyText);
        appendChild(threads);
        appendChild(right);
        // Threads are loaded while the screen is built, so a data failure surfaces from the
        // constructor.
        showThreads();
    }

    /**
     * Draws the list of threads, as stored.
     */
    public void showThreads() {
        try {
            // Searches every ForumThread with no restriction, so the Criterion stays latest-only.
            fill(threads, DynamicEntityModel.findEntities(new Criterion("ForumThread"), false));
        } catch (DataException e) {
            // handle returns an exception, and it is thrown here so the UI reports the failure.
            throw UIExceptionHandler.getInstance().handle(e);
        }
    }

    private static void fill(Listbox box, Collection<DynamicEntity> rows) {
        // Old items are removed before the new rows are appended.
        box.getItems().clear();
        int index = 0;
        for (DynamicEntity row : rows) {
            Listitem item = new Listitem();
            // The item is attached to the box before rendering, so the renderer works on an item
            // already in the list.
            box.appendChild(item);
            try {
                // Checked renderer exceptions are wrapped as UiException because fill declares
                // none.
                box.getItemRenderer().render(item, row, index++);
            } catch (Exception e) {
                throw new UiException(e);
            }
        }
    }

    public String getReplyText() {
        return replyText.getValue();
    }

    /**
     * Shows the thread's messages, as stored.
     */
    public void showThread(DynamicEntity thread) {
        try {
            // Reloads the thread by id instead of using the passed entity, so a list row only
            // needs its id and the messages reflect the stored state.
            DynamicEntity stored = DynamicEntityModel.getFullEntity("ForumThread", thread.getId());
            // Replaced on every call, so actions always see the full thread now on show.
            messages.setAttribute("thread", stored);
            Collection<DynamicEntity> rows = stored.getEntityCollection("forumMessages");
            // A thread without messages gets an empty list, which clears the previous thread's
            // messages.
            fill(messages, rows == null ? new ArrayList<DynamicEntity>() : rows);
            // The reply box is emptied each time a thread is shown, including after a reply is
            // saved.
            replyText.setValue("");
        } catch (DataException e) {
            throw UIExceptionHandler.getInstance().handle(e);
        }
    }
}
