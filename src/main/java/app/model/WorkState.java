package app.model;

/**
 * The state of an operation on work; FailureState and RunningState are its kinds.
 */
public abstract class WorkState {
}
