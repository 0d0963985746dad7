/*
 * Sends an edit of AudioEditDialog's audio. It shows a loading dialog and runs the request in
 * GlobalScope. On success it passes a rebuilt Audio to the dialog's listener and closes the
 * dialog; on failure it only shows a toast.
 */
package com.talberio.assistantwrite.fragment

import android.app.Dialog
import android.widget.Toast

import com.talberio.assistantwrite.bean.Audio
import com.talberio.repository.model.ResponseMessage

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

suspend fun AudioEditDialog.submitEdit(tags: String, title: String, desc: String) {
    val dialog: Dialog = loadingDialog
    dialog.show()
    // The Deferred is stored on the dialog so the dialog's other code can reach the running
    // request.
    this.deferred = GlobalScope.async {
        AssistantAudioHttpManager.submitAudioEdit(tags, title, audio.copy(desc = desc))
    }
    // If the dialog is detached, the function returns without awaiting, and the request keeps
    // running.
    if (this.context == null) {
        return
    }
    val result: ResponseMessage<Void?> = deferred!!.await()
    dialog.dismiss()
    if (result.state) {
        Toast.makeText(context, "修改成功！", Toast.LENGTH_SHORT).show()
        // Tags, title and desc come from the edit. Every other field is copied from the original
        // audio.
        val editedAudio = Audio(audio.contentSourceId, desc, audio.durationTime, audio.status, tags, title, audio.audioId, audio.viewAudioUrl)
        listener.invoke(editedAudio)
        this.dismiss()
    } else {
        Toast.makeText(context, "修改失败！", Toast.LENGTH_SHORT).show()
    }
}
