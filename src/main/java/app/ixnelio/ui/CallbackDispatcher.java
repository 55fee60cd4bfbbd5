/*
 * Routes several unrelated framework callbacks through one class, choosing the behaviour from the
 * integer kind and the Object target given to the constructor. As an Observer it either pushes an
 * observed list into an activity's adapter and toggles that screen's list and empty views, or
 * copies the list into a SelectionViewModel. As an ActivityResultCallback it turns a picked Uri
 * into an attachment for one of three dialogs. The SQLite helper factory, the IME commit-content
 * listener and the cancel listener ignore kind and cast target straight to a Context, a View or a
 * SpecialEffectsController.Operation. A caller must pair each kind with a target of the matching
 * type, since every branch casts without checking it.
 */
package app.ixnelio.ui;

import androidx.core.view.ViewCompat;
import androidx.core.view.inputmethod.InputConnectionCompat;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.fragment.app.SpecialEffectsController;
import androidx.lifecycle.Observer;

import com.bradevio.ixnelio.R;

import app.calllog.SelectionViewModel;

import com.bradevio.ixnelio.ui.BirthReminderActivity;
import com.bradevio.ixnelio.ui.RecurringMessageActivity;
import com.bradevio.ixnelio.ui.TemplateManagementActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

public final class CallbackDispatcher implements Observer, ActivityResultCallback, androidx.core.os.CancellationSignal.OnCancelListener, androidx.core.view.inputmethod.InputConnectionCompat.OnCommitContentListener, androidx.sqlite.db.SupportSQLiteOpenHelper.Factory {
    // Selects which of the wrapped callbacks this instance performs.
    public final int kind;
    /**
     * Held as Object; each method casts it to the type it needs. create, onCommitContent and onCancel ignore `kind` and cast
     * `target` directly.
     */
    public final Object target;

    /**
     * Stores the selector and target as given and checks neither, so a mismatched pair only fails
     * with a ClassCastException when a callback fires.
     */
    public CallbackDispatcher(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final androidx.sqlite.db.SupportSQLiteOpenHelper create(androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration configuration) {
        Context context = (Context) this.target;
        androidx.sqlite.db.SupportSQLiteOpenHelper.Callback callback = configuration.callback;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(callback, "callback");
        String name = configuration.name;
        // A null or empty name is rejected because the helper is built with the first true flag,
        // which asks for the no-backup directory, and the thrown message says that mode needs a
        // database name.
        if (name != null && name.length() != 0) {
            return new androidx.sqlite.db.framework.FrameworkSQLiteOpenHelper(context, name, callback, true, true);
        }
        throw new IllegalArgumentException("Must set a non-null database name to a configuration that uses the no backup directory.");
    }

    @Override
    public final boolean onCommitContent(androidx.core.view.inputmethod.InputContentInfoCompat inputContentInfo, int flags, Bundle bundle) {
        androidx.core.view.ContentInfoCompat.Builder contentInfoBuilder;
        boolean handled = true;
        // The permission is requested only on API 25 and up, and only when the IME set the
        // grant-read flag. A failed request returns false at once, so the view is never handed a
        // Uri it cannot read.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && (flags & InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0) {
            try {
                inputContentInfo.requestPermission();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                return false;
            }
            // The platform content-info object is stored in a copy of the extras, so the caller's
            // bundle stays unchanged; a null bundle starts a fresh one.
            Parcelable parcelable = (Parcelable) inputContentInfo.unwrap();
            if (bundle == null) {
                bundle = new Bundle();
            } else {
                bundle = new Bundle(bundle);
            }
            bundle.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", parcelable);
        }
        // The content Uri becomes the single item of a ClipData that carries the IME's own
        // description.
        ClipData clipData = new ClipData(inputContentInfo.getDescription(), new ClipData.Item(inputContentInfo.getContentUri()));
        // The builder takes the same clip and source value 2 above and below API 31.
        contentInfoBuilder = new androidx.core.view.ContentInfoCompat.Builder(clipData, 2);
        contentInfoBuilder.setLinkUri(inputContentInfo.getLinkUri());
        contentInfoBuilder.setExtras(bundle);
        androidx.core.view.ContentInfoCompat contentInfo = contentInfoBuilder.build();
        // A null remainder means the view consumed the whole content.
        if (ViewCompat.performReceiveContent((View) this.target, contentInfo) != null) {
            handled = false;
        }
        // The result is true only when performReceiveContent returned no remainder; any leftover
        // content makes the IME treat the commit as not handled.
        return handled;
    }

    /**
     * Ignores `kind`; the target must be a SpecialEffectsController.Operation.
     */
    @Override
    public final void onCancel() {
        SpecialEffectsController.Operation outer = (SpecialEffectsController.Operation) this.target;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(outer, "this$0");
        // Cancelling the operation is the whole effect; checkNotNullParameter throws first if
        // target is null.
        outer.cancel();
    }

    /**
     * Kinds 0, 3 and 5 feed a birth reminder, recurring message or template screen, and every
     * other kind updates a SelectionViewModel.
     */
    @Override
    public final void onChanged(Object obj) {
        BirthReminderActivity birthReminderActivity;
        RecurringMessageActivity recurringMessageActivity;
        switch (this.kind) {
            case 0:
                List list = (List) obj;
                birthReminderActivity = (BirthReminderActivity) this.target;
                birthReminderActivity.adapter.submitList(list);
                // A null list counts as empty. The adapter still receives it, and then the list is
                // hidden with GONE (8) and the empty view is shown with VISIBLE (0); a non-empty
                // list swaps the two.
                if (list == null || list.isEmpty()) {
                    birthReminderActivity.recyclerView.setVisibility(8);
                    birthReminderActivity.emptyView.setVisibility(0);
                } else {
                    birthReminderActivity.recyclerView.setVisibility(0);
                    birthReminderActivity.emptyView.setVisibility(8);
                }
                break;
            case 3:
                List list2 = (List) obj;
                recurringMessageActivity = (RecurringMessageActivity) this.target;
                // getClass() here only forces a NullPointerException on a null target before the
                // guarded block starts.
                recurringMessageActivity.getClass();
                try {
                    MultiTypeItemAdapter adapter = recurringMessageActivity.adapter;
                    // Nothing changes until the activity's adapter exists. A null list is swapped
                    // for an empty one before it is submitted, so the adapter never receives null.
                    if (adapter != null) {
                        if (list2 == null) {
                            list2 = Collections.emptyList();
                        }
                        adapter.submitList(list2);
                        if (list2 == null || list2.isEmpty()) {
                            recurringMessageActivity.recyclerView.setVisibility(8);
                            recurringMessageActivity.emptyView.setVisibility(0);
                        } else {
                            recurringMessageActivity.recyclerView.setVisibility(0);
                            recurringMessageActivity.emptyView.setVisibility(8);
                        }
                    }
                } catch (Exception e) {
                    // Any failure while updating is logged and swallowed, so the observer stays
                    // registered and handles the next emission.
                    Log.e("RecurringMessageActivity", "Error updating messages", e);
                }
                break;
            case 5:
                TemplateManagementActivity templateManagementActivity = (TemplateManagementActivity) this.target;
                List list3 = (List) obj;
                templateManagementActivity.adapter.submitList(list3);
                if (list3 == null || list3.isEmpty()) {
                    templateManagementActivity.recyclerView.setVisibility(8);
                    templateManagementActivity.emptyView.setVisibility(0);
                }
                else {
                    templateManagementActivity.recyclerView.setVisibility(0);
                    templateManagementActivity.emptyView.setVisibility(8);
                }
                break;
            default:
                // The selection set is emptied and refilled from the observed list. A separate
                // ArrayList copy is then posted to liveItems, so later changes to the selection
                // set do not alter the list that observers hold.
                SelectionViewModel selectionViewModel = (SelectionViewModel) this.target;
                List list4 = (List) obj;
                selectionViewModel.selectedIds.clear();
                selectionViewModel.selectedIds.addAll(list4);
                List arrayList2 = new ArrayList(list4);
                selectionViewModel.liveItems.setValue(arrayList2);
                break;
        }
    }

    /**
     * Kind 1 copies the picked file itself, while kind 2 and all other kinds let the dialog's
     * copyAttachment do the copy and only update the name label. A null Uri, as a dismissed picker
     * delivers, does nothing.
     */
    @Override
    public final void onActivityResult(Object obj) {
        RecurringMessageDialog recurringMessageDialog;
        switch (this.kind) {
            case 1:
                BirthReminderDialog birthReminderDialog = (BirthReminderDialog) this.target;
                Uri uri = (Uri) obj;
                birthReminderDialog.getClass();
                if (uri != null) {
                    try {
                        Context context = birthReminderDialog.requireContext();
                        ContentResolver contentResolver = context.getContentResolver();
                        // The MIME type is read from the resolver here to pick the file extension,
                        // and read again below to choose between an image preview and a text
                        // label.
                        String type = birthReminderDialog.requireContext().getContentResolver().getType(uri);
                        // The copy gets a random UUID name plus an extension from the MIME type,
                        // e.g. "image/png" gives "<uuid>.png". A type that cannot be read or has no
                        // known extension gives ".tmp".
                        File file = new File(context.getFilesDir(), UUID.randomUUID().toString() + "." + (type != null ? Objects.toString(MimeTypeMap.getSingleton().getExtensionFromMimeType(type), "tmp") : "tmp"));
                        InputStream inputStreamOpenInputStream = contentResolver.openInputStream(uri);
                        try {
                            FileOutputStream fileOutputStream = new FileOutputStream(file);
                            try {
                                // The copy goes in 1024-byte chunks until read returns 0 or less.
                                // Both streams are closed before attachmentUri is set, so the
                                // dialog only points at a finished copy.
                                byte[] bArr = new byte[1024];
                                while (true) {
                                    int i = inputStreamOpenInputStream.read(bArr);
                                    if (i <= 0) {
                                        fileOutputStream.close();
                                        if (inputStreamOpenInputStream != null) {
                                            inputStreamOpenInputStream.close();
                                        }
                                        // The dialog keeps a file Uri of the private copy, not the
                                        // content Uri the picker returned.
                                        birthReminderDialog.attachmentUri = Uri.fromFile(file);
                                        Dialog dialog = birthReminderDialog.getDialog();
                                        if (dialog != null) {
                                            // The row with the clear button shows for a new pick too.
                                            dialog.findViewById(R.id.attachedFileLayout).setVisibility(0);
                                            TextView textView = (TextView) dialog.findViewById(2131296358);
                                            ImageButton imageButton = (ImageButton) dialog.findViewById(2131296725);
                                            String type2 = birthReminderDialog.requireContext().getContentResolver().getType(uri);
                                            // Images get a preview loaded from the original
                                            // content Uri. Other types hide the preview and show a
                                            // label built from the top-level type, e.g.
                                            // "application/pdf" gives "application", or "file"
                                            // when the type is unknown.
                                            if (type2 != null && type2.startsWith("image/")) {
                                                imageButton.setVisibility(0);
                                                imageButton.setImageURI(uri);
                                                textView.setText(2131820672);
                                            } else {
                                                imageButton.setVisibility(8);
                                                String type3 = contentResolver.getType(uri);
                                                textView.setText(birthReminderDialog.getResources().getString(2131820666, new Object[]{type3 != null ? type3.split("/")[0] : "file"}));
                                            }
                                        }
                                        return;
                                    } else {
                                        fileOutputStream.write(bArr, 0, i);
                                    }
                                }
                            } catch (Throwable th) {
                                // These catch blocks close each stream, attach any close failure
                                // as suppressed, and rethrow, as try-with-resources would. A
                                // rethrown Exception then reaches the outer handler.
                                try {
                                    fileOutputStream.close();
                                } catch (Throwable th2) {
                                    th.addSuppressed(th2);
                                }
                                throw th;
                            }
                        } catch (Throwable th3) {
                            if (inputStreamOpenInputStream != null) {
                                try {
                                    inputStreamOpenInputStream.close();
                                } catch (Throwable th4) {
                                    th3.addSuppressed(th4);
                                }
                            }
                            throw th3;
                        }
                    } catch (Exception e) {
                        // Failures while reading, writing or updating the dialog are logged and
                        // shown as a short toast, and attachmentUri keeps its earlier value.
                        Log.e("BirthReminderDialog", "Error handling attachment", e);
                        Toast.makeText(birthReminderDialog.getContext(), 2131820644, 0).show();
                    }
                }
                break;
            case 2:
                MessageTemplateDialog messageTemplateDialog = (MessageTemplateDialog) this.target;
                Uri uri2 = (Uri) obj;
                messageTemplateDialog.getClass();
                if (uri2 != null) {
                    try {
                        // A null result from copyAttachment is treated as a failed copy and shows
                        // the same toast that an exception does.
                        File fileCopyAttachment = messageTemplateDialog.copyAttachment(uri2);
                        if (fileCopyAttachment != null) {
                            messageTemplateDialog.attachmentUri = Uri.fromFile(fileCopyAttachment);
                            // Unlike kind 1, getDialog() is not null-checked here, so a null
                            // dialog throws and ends in the catch below.
                            View viewFindViewById = messageTemplateDialog.getDialog().findViewById(2131296354);
                            TextView textView2 = (TextView) messageTemplateDialog.getDialog().findViewById(2131296356);
                            String lastPathSegment = uri2.getLastPathSegment();
                            if (lastPathSegment != null) {
                                // A decoded segment can still contain slashes, so only
                                // the text after the last one is shown, e.g. "primary:Docs/a.pdf"
                                // gives "a.pdf".
                                int iLastIndexOf = lastPathSegment.lastIndexOf('/');
                                if (iLastIndexOf != -1) {
                                    lastPathSegment = lastPathSegment.substring(iLastIndexOf + 1);
                                }
                            }
                            // getLastPathSegment gives null for a Uri with no path segments, so
                            // the full Uri string is shown instead.
                            if (lastPathSegment == null) {
                                lastPathSegment = uri2.toString();
                            }
                            textView2.setText(lastPathSegment);
                            viewFindViewById.setVisibility(0);
                        } else {
                            Toast.makeText(messageTemplateDialog.getContext(), 2131820585, 0).show();
                        }
                    } catch (Exception e2) {
                        Log.e("MessageTemplateDialog", "Error handling attachment", e2);
                        Toast.makeText(messageTemplateDialog.getContext(), 2131820585, 0).show();
                    }
                }
                break;
            default:
                // Runs the same steps as kind 2 for a RecurringMessageDialog, including the trim
                // to the last slash, with its own log tag.
                recurringMessageDialog = (RecurringMessageDialog) this.target;
                Uri uri3 = (Uri) obj;
                recurringMessageDialog.getClass();
                if (uri3 != null) {
                    try {
                        File fileCopyAttachment2 = recurringMessageDialog.copyAttachment(uri3);
                        if (fileCopyAttachment2 != null) {
                            recurringMessageDialog.attachmentUri = Uri.fromFile(fileCopyAttachment2);
                            View viewFindViewById2 = recurringMessageDialog.getDialog().findViewById(2131296354);
                            TextView textView3 = (TextView) recurringMessageDialog.getDialog().findViewById(2131296356);
                            String lastPathSegment2 = uri3.getLastPathSegment();
                            if (lastPathSegment2 != null) {
                                int iLastIndexOf2 = lastPathSegment2.lastIndexOf('/');
                                if (iLastIndexOf2 != -1) {
                                    lastPathSegment2 = lastPathSegment2.substring(iLastIndexOf2 + 1);
                                }
                            }
                            if (lastPathSegment2 == null) {
                                lastPathSegment2 = uri3.toString();
                            }
                            textView3.setText(lastPathSegment2);
                            viewFindViewById2.setVisibility(0);
                        } else {
                            Toast.makeText(recurringMessageDialog.getContext(), 2131820585, 0).show();
                        }
                    } catch (Exception e3) {
                        Log.e("RecurringMessageDialog", "Error handling attachment", e3);
                        Toast.makeText(recurringMessageDialog.getContext(), 2131820585, 0).show();
                    }
                }
                break;
        }
    }
}
