package app.media.player.files.listener;

import com.zenvizo.xtreamproiptv.ndplayer.models.FileModel;

/** The action picked in the file options dialog (Dialogs.showFileOptions). */
public interface FileActionListener {
    void onOpen(FileModel model);

    /**
     * position is the row of model in the list that opened the dialog.
     */
    void onDelete(FileModel model, int position);

    void onDetails(FileModel model);

    void onIgnore(FileModel model);
}
