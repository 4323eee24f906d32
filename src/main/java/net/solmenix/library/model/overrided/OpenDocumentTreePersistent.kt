/*
 * Folder-picker contract whose intent also carries the persistable, read and write grant flags.
 */
package net.solmenix.library.model.overrided

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.result.contract.ActivityResultContracts

/**
 * The system folder picker, asking for a grant that takePersistableUriPermission can keep
 * (read and write).
 */
class OpenDocumentTreePersistent : ActivityResultContracts.OpenDocumentTree() {
    override fun createIntent(context: Context, input: Uri?): Intent {
        // The flags are OR-ed onto the intent the parent contract builds, so everything it sets
        // stays. Result parsing is inherited unchanged.
        return super.createIntent(context, input).addFlags(
            Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION or
                    Intent.FLAG_GRANT_READ_URI_PERMISSION or
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION
        )
    }
}
