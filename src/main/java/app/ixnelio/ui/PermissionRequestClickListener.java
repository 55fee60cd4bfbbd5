package app.ixnelio.ui;

import android.view.View;

import com.bradevio.ixnelio.R;

import permissions.PermissionHelper;

import X0.b_2;
import g.d_2;

/**
 * Kind 0 opens the attachment picker, requesting permission first if needed. Any other kind calls
 * Q(false, false) on the fragment.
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
				// If the permission is held, the picker opens. If a rationale is due, it is shown
				// before asking. Otherwise permission is requested directly.
				if (PermissionHelper.hasPermission(fragment.L())) {
					fragment.attachmentPicker.a("*/*");
				} else if (PermissionHelper.shouldShowRationale(fragment)) {
					b_2 dialogBuilder = new b_2(fragment.L());
					d_2 params = (d_2) dialogBuilder.d;
					params.d = params.a.getText(R.string.permission_required);
					params.f = params.a.getText(R.string.permission_attachment_message);
					// OK in the rationale dialog requests the permission through
					// DialogConfirmListener kind 0.
					dialogBuilder.j(android.R.string.ok, new DialogConfirmListener(0, fragment));
					dialogBuilder.h(android.R.string.cancel);
					dialogBuilder.g();
				} else {
					PermissionHelper.requestPermission(fragment);
				}
				break;
			}
			default: {
				this.fragment.Q(false, false);
				break;
			}
		}
	}
}
