package app.database.queries;

import com.bradevio.ixnelio.models.MessageTemplate;

import j0.r_2;

public final class MessageTemplateInsertAdapter extends j0.d_2 {
    @Override
    public final String n() {
        // nullif(?, 0) turns an id of 0 into NULL so SQLite assigns a new rowid. A nonzero id is
        // inserted as given, and a clash on it aborts the statement.
        return "INSERT OR ABORT INTO `message_templates` (`id`,`name`,`messageText`,`call_response_type`,`isActive`,`attachment_uri`) VALUES (nullif(?, 0),?,?,?,?,?)";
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
    }

    public MessageTemplateInsertAdapter(r_2 database) {
        super(database);
    }
}
