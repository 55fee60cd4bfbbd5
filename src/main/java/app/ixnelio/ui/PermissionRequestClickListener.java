/*
 * Handles clicks inside MessageTemplateDialog. The attachment branch checks PermissionHelper
 * first, shows a rationale dialog when the helper calls for one, and otherwise requests permission
 * directly. The rationale dialog's OK goes through DialogConfirmListener kind 0, which makes the
 * same request.
 */
package app.ixnelio.ui;

import android.view.View;

import com.bradevio.ixnelio.R;

import permissions.PermissionHelper;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

/**
 * Kind 0 opens the attachment picker, requesting permission first if needed. Any other kind dismisses
 * the fragment.
 */
public final class PermissionRequestClickListener implements View.OnClickListener {

	public final int kind;
	public final MessageTemplateDialog fragment;

	public PermissionRequestClickListener(MessageTemplateDialog fragment, int kind) {
		this.kind = kind;
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		switch (kind) {
			case 0: {
				MessageTemplateDialog fragment = this.fragment;
				if (PermissionHelper.hasPermission(fragment.requireContext())) {
					fragment.attachmentPicker.launch("*/*");
				} else if (PermissionHelper.shouldShowRationale(fragment)) {
					MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(fragment.requireContext());
					dialogBuilder.setTitle(R.string.permission_required);
					dialogBuilder.setMessage(R.string.permission_attachment_message);
					dialogBuilder.setPositiveButton(android.R.string.ok, new DialogConfirmListener(0, fragment));
					dialogBuilder.setNegativeButton(android.R.string.cancel, null);
					dialogBuilder.show();
				} else {
					// When no rationale is needed, the request goes out directly.
					PermissionHelper.requestPermission(fragment);
				}
				break;
			}
			default: {
				this.fragment.dismiss();
				break;
			}
		}
	}
}
