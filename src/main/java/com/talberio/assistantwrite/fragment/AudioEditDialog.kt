/*
 * Shows a form of three fields prefilled from the audio item. The OK button starts the save in a
 * coroutine on the main scope, and the scope is cancelled when the fragment is destroyed.
 * AssistantAudioHttpManager posts the edit as a blocking form request.
 */
package com.talberio.assistantwrite.fragment

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import cc.cloudist.acplibrary.ACProgressFlower
import com.talberio.assistantwrite.R
import com.talberio.assistantwrite.bean.Audio
import com.talberio.assistantwrite.utils.HttpUtil
import com.talberio.repository.DataRepository
import com.talberio.repository.model.ResponseMessage
import com.talberio.repository.util.ApiUrl
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import okhttp3.FormBody

/** Edits an audio item's title, tags and description; [listener] gets the edited item. */
class AudioEditDialog(val audio: Audio, val listener: (Audio) -> Unit) : DialogFragment() {
    /**
     * Built on first use, so it needs the fragment to be attached to a context by then.
     */
    val loadingDialog: Dialog by lazy {
        ACProgressFlower.Builder(requireContext()).direction(100).themeColor(Color.WHITE).fadeColor(Color.DKGRAY).build()
    }
    var deferred: Deferred<ResponseMessage<Void?>>? = null
    /**
     * Tied to this fragment: onDestroy cancels it, which also cancels a save that is still
     * running.
     */
    private val scope = MainScope()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val ctx = requireContext()
        val title = EditText(ctx).apply { setHint(R.string.assist_audio_title); setText(audio.title) }
        val tags = EditText(ctx).apply { setHint(R.string.assist_audio_tags); setText(audio.tags) }
        val desc = EditText(ctx).apply { setHint(R.string.assist_audio_desc); setText(audio.desc) }
        val box = LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            addView(title); addView(tags); addView(desc)
        }
        // The null listeners leave the buttons without actions here; the real OK handler is set
        // once the dialog shows.
        val dialog = AlertDialog.Builder(ctx).setTitle(R.string.assist_audio_edit).setView(box)
            .setPositiveButton(R.string.assist_ok, null).setNegativeButton(R.string.assist_cancel, null).create()
        dialog.setOnShowListener {
            // getButton returns the button only after show. Replacing its click listener stops
            // AlertDialog from closing itself, so the dialog stays open while the save runs.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener {
                // Arguments go in the order tags, title, description.
                scope.launch { submitEdit(tags.text.toString(), title.text.toString(), desc.text.toString()) }
            }
        }
        return dialog
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }
}

/**
 * The form fields audio_id and content_source_id come from the item, while tags and title come
 * from the arguments.
 */
object AssistantAudioHttpManager {
    /** Blocking: saves an audio item's tags, title and description on the server. */
    fun submitAudioEdit(tags: String, title: String, audio: Audio): ResponseMessage<Void?> =
        DataRepository.post(ApiUrl.SERVER + HttpUtil.AUDIO_EDIT, DataRepository.genericType<ResponseMessage<Void?>>(),
            FormBody.Builder().add("audio_id", audio.audioId).add("content_source_id", audio.contentSourceId)
                .add("tags", tags).add("title", title).add("desc", audio.desc).build())
}
