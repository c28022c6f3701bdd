package app.media.player.common.callbacks;

/** Choice of the resume dialog: 1 restart, 2 resume from the stored position, 3 leave. */
public interface ResumeDialogCallback {
    /**
     * DialogUtils also sends 3 when the dialog is dismissed without an answer.
     */
    void onOptionSelected(int resumeType);
}
