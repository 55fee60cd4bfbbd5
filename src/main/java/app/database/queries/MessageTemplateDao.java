package app.database.queries;

/**
 * The message-template DAO as AppDatabase hands it out; MessageTemplateDaoImpl does the work.
 */
public interface MessageTemplateDao {
}
