/*
 * Builds a reply message from the screen's text and a quote of the clicked message, appends it to
 * the thread's message collection and saves the whole thread. The action context must carry
 * "composer", "thread" and "replyMessage". After the save, the threads and the thread are reloaded
 * so the screen shows the stored state.
 */
package com.core.cbx.forum.ui.action;

import com.core.cbx.action.exception.ActionException;
import com.core.cbx.action.workerAction.SaveDocWorkerAction;
import com.core.cbx.common.type.DateTime;
import com.core.cbx.data.DynamicEntityModel;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.data.exception.DataException;
import com.core.cbx.forum.ui.ForumWin;
import com.core.cbx.security.AuthenticationUtil;
import com.core.cbx.ui.exception.UIExceptionHandler;
import com.core.cbx.ui.zk.action.UIAction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

/**
 * Replies to the clicked message (replyMessage) of the thread with the text of the forum screen
 * (composer): the reply quotes it, is saved to the thread, and the threads and messages are shown
 * again.
 */
public class NewReplyMessageAction implements UIAction {

    @Override
    @SuppressWarnings("unchecked")
    public Object execute(Map<String, Object> actContext) {
        // The forum screen and the current thread come from the message list's attributes, set by
        // ForumWin.
        ForumWin forum = (ForumWin) actContext.get("composer");
        DynamicEntity thread = (DynamicEntity) actContext.get("thread");
        DynamicEntity quoted = (DynamicEntity) actContext.get("replyMessage");
        try {
            DynamicEntity reply = DynamicEntityModel.createDynamicEntity("ForumMessage");
            reply.putValue("createUserName", AuthenticationUtil.getUser().getLoginId());
            reply.putValue("createdOn", DateTime.now());
            // The quote is "author: text", for example "user1: Hello"; it needs a clicked message
            // in the context.
            reply.putValue("replyMessage", quoted.getString("createUserName") + ": " + quoted.getString("message"));
            reply.putValue("message", forum.getReplyText());
            // A thread with no messages yet gets a new list stored on it before the reply is
            // added.
            Collection<DynamicEntity> messages = (Collection<DynamicEntity>) thread.get("forumMessages");
            if (messages == null) {
                messages = new ArrayList<DynamicEntity>();
                thread.putValue("forumMessages", messages);
            }
            messages.add(reply);
            // The thread's summary fields mirror the reply, so the thread list shows the latest
            // text, time and author.
            thread.putValue("latestMessage", reply.getString("message"));
            thread.putValue("updatedOn", reply.get("createdOn"));
            thread.putValue("updateUserName", reply.getString("createUserName"));
            // The reply is stored as part of the thread, and no separate save is made for it.
            new SaveDocWorkerAction(thread).execute();
        } catch (DataException | ActionException e) {
            throw UIExceptionHandler.getInstance().handle(e);
        }
        // Reloading after the save shows the new reply, and showThread also clears the reply box.
        forum.showThreads();
        forum.showThread(thread);
        // Returns the in-memory thread used for the save, not the copy reloaded for display.
        return thread;
    }
}
