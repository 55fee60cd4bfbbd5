package app.database.queries;

import com.bradevio.ixnelio.models.MessageTemplate;

import j0.r_2;

public final class MessageTemplateUpdateAdapter extends j0.d_2 {
    @Override
    public final String n() {
        // The id is bound twice, at 1 for SET and at 7 for WHERE, so the row keeps its id. An id
        // with no matching row updates nothing.
        return "UPDATE OR ABORT `message_templates` SET `id` = ?,`name` = ?,`messageText` = ?,`call_response_type` = ?,`isActive` = ?,`attachment_uri` = ? WHERE `id` = ?";
    }

    @Override
    public final void t(o0.l_2 supportStatement, Object obj) {
        MessageTemplate messageTemplate = (MessageTemplate) obj;
        supportStatement.k(1, messageTemplate.getId());
        if (messageTemplate.getName() == null) {
            supportStatement.q(2);
        } else {
            supportStatement.j(2, messageTemplate.getName());
        }
        if (messageTemplate.getMessageText() == null) {
            supportStatement.q(3);
        } else {
            supportStatement.j(3, messageTemplate.getMessageText());
        }
        MessageTemplate.CallResponseType callType = messageTemplate.getCallType();
        String callType2 = callType == null ? null : callType.name();
        if (callType2 == null) {
            supportStatement.q(4);
        } else {
            supportStatement.j(4, callType2);
        }
        supportStatement.k(5, messageTemplate.isActive() ? 1 : 0);
        if (messageTemplate.getAttachmentUri() == null) {
            supportStatement.q(6);
        } else {
            supportStatement.j(6, messageTemplate.getAttachmentUri());
        }
        supportStatement.k(7, messageTemplate.getId());
    }

    public MessageTemplateUpdateAdapter(r_2 database) {
        super(database);
    }
}
