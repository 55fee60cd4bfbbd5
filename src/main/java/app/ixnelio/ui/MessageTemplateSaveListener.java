/*
 * Validates the message template form and passes its values to MessageTemplateDialog.saveTemplate.
 * Name and message must be non-blank; they are checked in that order, and the error is shown on
 * the field itself. The call type comes from the dropdown text, converted to an enum constant
 * name.
 */
package app.ixnelio.ui;

import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.material.materialswitch.MaterialSwitch;
import com.bradevio.ixnelio.R;
import com.bradevio.ixnelio.models.MessageTemplate;

import com.google.android.material.textfield.MaterialAutoCompleteTextView;

import java.util.Locale;

public final class MessageTemplateSaveListener implements View.OnClickListener {
	public final MessageTemplateDialog fragment;
    public final EditText nameField;
    public final EditText messageField;
    public final MaterialAutoCompleteTextView typeField;
    public final MaterialSwitch activeSwitch;

    public MessageTemplateSaveListener(MessageTemplateDialog fragment, EditText nameField, EditText messageField, MaterialAutoCompleteTextView typeField, MaterialSwitch activeSwitch) {
		this.fragment = fragment;
		this.nameField = nameField;
		this.messageField = messageField;
		this.typeField = typeField;
		this.activeSwitch = activeSwitch;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        if (this.nameField.getText().toString().trim().isEmpty()) {
            // setError marks the field and the method returns without saving, so the user can
            // correct the field in place.
            this.nameField.setError(this.fragment.getString(R.string.template_name_required));
            return;
        }
        if (this.messageField.getText().toString().trim().isEmpty()) {
            this.messageField.setError(this.fragment.getString(R.string.message_required));
            return;
        }
        try {
            // Upper-casing with Locale.ROOT keeps the result independent of the device language,
            // where a locale such as Turkish changes how "i" is upper-cased. Spaces become
            // underscores, so "Missed call" becomes "MISSED_CALL" before valueOf.
            MessageTemplate.CallResponseType type = MessageTemplate.CallResponseType.valueOf(this.typeField.getText().toString().toUpperCase(Locale.ROOT).replace(" ", "_"));
            // The saved values are the untrimmed texts; trimming above serves only the blank
            // check.
            this.fragment.saveTemplate(this.nameField.getText().toString(), this.messageField.getText().toString(), type, this.activeSwitch.isChecked());
        } catch (IllegalArgumentException e) {
            Log.e("MessageTemplateDialog", "Invalid call type: " + this.typeField.getText(), e);
            Toast.makeText(this.fragment.getContext(), "Invalid call type selected", Toast.LENGTH_SHORT).show();
        }
    }
}
