/*
 * Builds and shows the app's modal dialogs: confirmations, a rename form, a recording form, a
 * small options menu, a sort-order picker, a parental password prompt, full-screen list pickers
 * and a terms screen, plus one package check. Each method creates a fresh Dialog, writes a shared
 * window animation into its attributes, drops the title bar before inflating its layout, wires
 * buttons with anonymous listeners that capture the dialog, and calls show last. Results leave
 * through caller-supplied listeners, or go straight to StreamDatabase, ParentalControlDb,
 * PrefsStore, SqlQueries, PlaybackUtils or AppUtilsKt helpers. The class has no fields, so nothing
 * is shared between calls; each dialog lives only as long as its listeners hold it.
 */
package com.zenvizo.xtreamproiptv.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.p2p.meuapp.R;
import com.zenvizo.xtreamproiptv.activities.SeriesDetailActivity;
import com.zenvizo.xtreamproiptv.activities.TermsConditionActivity;
import com.zenvizo.xtreamproiptv.models.CatchUpItem;
import com.zenvizo.xtreamproiptv.models.CategoryModel;
import com.zenvizo.xtreamproiptv.models.StreamDataModel;

import app.data.ParentalControlDb;
import app.data.PrefsStore;
import app.data.SqlQueries;
import app.data.StreamDatabase;
import app.listeners.CategoryClickListener;
import app.listeners.ConfirmCallback;
import app.listeners.OptionsMenuListener;
import app.iptv.core.listeners.PlaylistChangeListener;
import app.ui.adapter.CategoryAdapter;
import app.ui.adapter.ProgrammeAdapter;
import app.ui.adapter.SeasonNameAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Only static methods and no fields; each one shows its dialog at once, so the Context passed in
 * must be able to host a window, which for a Dialog means an Activity context.
 */
@Metadata
public final class DialogUtils {

    // ----------------------------------------------------------
    // 1) EXIT DIALOG
    // ----------------------------------------------------------
    /**
     * Shows a "Exit the app?" style confirmation dialog.
     */
    public static final void showExitDialog(@NotNull Activity context) {
        // Takes an Activity rather than a plain Context because the positive button calls finish
        // on it before ending the process.
        Intrinsics.checkNotNullParameter(context, "context");

        // Build the base dialog with custom window animations
        final Dialog dialog = new Dialog(context);
        // The animation style goes into the window attributes before any content exists; every
        // builder in this class repeats this block, so all dialogs open and close with the same
        // animation.
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams attrs = window.getAttributes();
            if (attrs != null) {
                attrs.windowAnimations = R.style.style00fc;
            }
        }
        // 1 is Window.FEATURE_NO_TITLE; Android accepts feature requests only before
        // setContentView, so this call has to stay above the layout inflation.
        dialog.requestWindowFeature(1);
        dialog.setContentView(R.layout.layout006e);
        // Outside touches do nothing here, but setCancelable keeps its default, so the back key
        // still closes the dialog without exiting.
        dialog.setCanceledOnTouchOutside(false);

        // If the dialog has a window
        if (dialog.getWindow() != null) {
            // Buttons from the layout
            Button btnPositive = dialog.findViewById(R.id.id00ac);
            // id00ac and id00a8 are the positive and negative button ids that most layouts in this
            // class share, so the same lookup code works across them.
            if (btnPositive != null) {
                btnPositive.setText(context.getString(R.string.str02a0));
            }
            btnPositive.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Close the dialog
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    // The Activity is finished first so it leaves the back stack, then the process
                    // kills itself by its own pid; System.exit and the throw run only if those
                    // calls return, and the throw means the listener has no path that ends
                    // normally.
                    context.finish();
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(1);
                    throw new RuntimeException("System.exit returned normally, while it was supposed to halt JVM.");
                }
            });

            // The negative button only dismisses; the Activity keeps running and nothing else is
            // told.
            Button btnNegative = dialog.findViewById(R.id.id00a8);
            if (btnNegative != null) {
                btnNegative.setText(context.getString(R.string.str01e2));
            }
            btnNegative.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // Minor UI polish for focus
            Intrinsics.checkNotNullExpressionValue(btnPositive, "btnPositive");
            // Focus listeners are attached after the click listeners and react only to focus
            // changes, so they change how a button looks when focused without touching what a
            // click does.
            btnPositive.setOnFocusChangeListener(new ButtonFocusListener(btnPositive, context));
            Intrinsics.checkNotNullExpressionValue(btnNegative, "btnNegative");
            btnNegative.setOnFocusChangeListener(new ButtonFocusListener(btnNegative, context));
            // On tablets or in landscape the dialog is stretched to the whole window (-1 is
            // MATCH_PARENT) over a solid colour; on phones in portrait it keeps the layout's own
            // size over a transparent window.
            if (AppUtilsKt.isTabletLayout(context) || AppUtilsKt.isLandscape(context)) {
                Window dialogWindow = dialog.getWindow();
                if (dialogWindow != null) {
                    dialogWindow.setLayout(-1, -1);
                }
                Window dialogWindow2 = dialog.getWindow();
                if (dialogWindow2 != null) {
                    dialogWindow2.setBackgroundDrawable(
                            new ColorDrawable(ContextCompat.getColor(context, R.color.color006d))
                    );
                }
            } else {
                Window dialogWindow3 = dialog.getWindow();
                if (dialogWindow3 != null) {
                    dialogWindow3.setBackgroundDrawable(new ColorDrawable(0));
                }
            }
            // show runs after every listener, size and background is set, so the first frame the
            // user sees is already fully wired.
            dialog.show();
        }
    }


    /**
     * Shares the exit dialog's structure, but its positive button opens the Play Store through
     * AppUtilsKt.openPlayStore and then dismisses; the app itself keeps running.
     */
    public static final void showLogoutDialog(@NotNull Context context) {
        Intrinsics.checkNotNullParameter(context, "context");

        final Dialog dialog = new Dialog(context);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams attrs = window.getAttributes();
            if (attrs != null) {
                attrs.windowAnimations = R.style.style00fc;
            }
        }
        dialog.requestWindowFeature(1);
        dialog.setContentView(R.layout.layout003d);
        dialog.setCanceledOnTouchOutside(false);

        // All wiring sits inside this window check; if getWindow returned null the method returns
        // without showing anything.
        if (dialog.getWindow() != null) {
            // The positive button is used to open Play Store
            Button btnPositive = dialog.findViewById(R.id.id00ac);
            if (btnPositive != null) {
                btnPositive.setText(context.getString(R.string.str0289));
            }
            btnPositive.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // openPlayStore is called before dismiss, while the dialog's context is still
                    // in use by the visible window.
                    AppUtilsKt.openPlayStore(context);
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });

            // This dismisses the dialog only
            final Button btnNegative = dialog.findViewById(R.id.id00a8);
            btnNegative.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // Focus handling
            Intrinsics.checkNotNullExpressionValue(btnPositive, "btnPositive");
            btnPositive.setOnFocusChangeListener(new ButtonFocusListener(btnPositive, context));
            Intrinsics.checkNotNullExpressionValue(btnNegative, "btnNegative");
            btnNegative.setOnFocusChangeListener(new ButtonFocusListener(btnNegative, context));

            // Make dialog background transparent for custom styling
            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                // ColorDrawable(0) is fully transparent ARGB, which hides the default dialog frame
                // so only what the layout draws is visible.
                dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
            }
            dialog.show();
        }
    }

    /**
     * Changes the caller's CategoryModel in place: on save the new name is written into that same
     * object, persisted and then announced through the listener.
     */
    public static final void showRenameCategoryDialog(
            @NotNull Context context,
            @NotNull CategoryModel model,
            @NotNull CategoryClickListener callBack
    ) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(model, "model");
        Intrinsics.checkNotNullParameter(callBack, "callBack");

        final Dialog dialog = new Dialog(context);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams attrs = window.getAttributes();
            if (attrs != null) {
                attrs.windowAnimations = R.style.style00fc;
            }
        }
        dialog.requestWindowFeature(1);
        dialog.setContentView(R.layout.layout013d);
        dialog.setCanceledOnTouchOutside(false);

        if (dialog.getWindow() != null) {
            // Pre-fill with current name
            String prefilledName = model.getCategoryName();
            if (prefilledName == null) {
                prefilledName = "";
            }
            final EditText editText = dialog.findViewById(R.id.id015b);
            if (editText != null) {
                editText.setText(prefilledName);
            }
            // Place the cursor before the last character
            int length = prefilledName.length();
            if (length > 2) {
                try {
                    editText.setSelection(length - 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Positive button = Save
            Button btnPositive = dialog.findViewById(R.id.id00ac);
            if (btnPositive != null) {
                btnPositive.setText(context.getString(R.string.str0247));
            }
            btnPositive.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Check text
                    String newName = String.valueOf(editText != null ? editText.getText() : null);
                    // Only a zero-length string counts as empty; a name made of spaces passes this
                    // check and is saved exactly as typed.
                    boolean isEmpty = newName.length() == 0;
                    if (isEmpty) {
                        if (editText != null) {
                            editText.setError(context.getString(R.string.str024a));
                        }
                        if (editText != null) {
                            editText.requestFocus();
                        }
                        if (editText != null) {
                            editText.requestFocusFromTouch();
                        }
                    } else {
                        // Update the category name
                        model.setCategoryName(newName);
                        // The model is updated and written through a new StreamDatabase helper
                        // before onCategoryChanged runs, so a caller that reloads in that callback
                        // reads data that already holds the new name.
                        new StreamDatabase(context).updateCategory(model);
                        // Notify
                        callBack.onCategoryChanged();
                        // Only a saved name closes the dialog; after the empty-name error it stays
                        // open so the error set on the field is seen.
                        dialog.dismiss();
                    }
                }
            });

            // Negative button = Cancel
            Button btnNegative = dialog.findViewById(R.id.id00a8);
            if (btnNegative != null) {
                btnNegative.setText(context.getString(R.string.str0063));
            }
            btnNegative.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // Focus handling
            Intrinsics.checkNotNullExpressionValue(btnPositive, "btnPositive");
            btnPositive.setOnFocusChangeListener(new ButtonFocusListener(btnPositive, context));
            Intrinsics.checkNotNullExpressionValue(btnNegative, "btnNegative");
            btnNegative.setOnFocusChangeListener(new ButtonFocusListener(btnNegative, context));

            // Transparent background
            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
            }
            dialog.show();
        }
    }

    /**
     * Collects a file name and a length in minutes, then hands the stream's live URL to a
     * background recording task that writes a .ts file under external storage.
     */
    public static final void showRecordingDialog(
            @NotNull Context context,
            @NotNull StreamDataModel model
    ) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(model, "model");

        // 1. Build the base dialog and disable title
        final Dialog dialog = new Dialog(context);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams attrs = window.getAttributes();
            if (attrs != null) {
                attrs.windowAnimations = R.style.style00fc;
            }
        }
        dialog.requestWindowFeature(1);
        // Unlike most dialogs here, outside touches are left at the default, so tapping outside
        // closes this one without recording anything.
        dialog.setContentView(R.layout.layout013a);

        // 2. If layout was successfully created, set up views
        if (dialog.getWindow() != null) {
            // Views from the layout
            Button btnPositive = dialog.findViewById(R.id.id00ac);    // "Record" button
            Button btnNegative = dialog.findViewById(R.id.id00a8);    // "Cancel" button
            // The two fields are captured by the click listener and read only when Record is
            // pressed, so whatever is typed after the dialog opens is used.
            EditText etDuration = dialog.findViewById(R.id.id0157);
            EditText etFileName = dialog.findViewById(R.id.id0158);

            // 3. Configure the "Record" button
            Intrinsics.checkNotNullExpressionValue(btnPositive, "btnPositive");
            btnPositive.setText(context.getString(R.string.str026b));
            btnPositive.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    Intrinsics.checkNotNullExpressionValue(etFileName, "etFileName");
                    String fileName = etFileName.getText().toString();
                    Intrinsics.checkNotNullExpressionValue(etDuration, "etDuration");
                    String durationStr = etDuration.getText().toString();

                    // 4. Basic validation
                    if (TextUtils.isEmpty(fileName)) {
                        etFileName.requestFocus();
                        if (etFileName != null) {
                            etFileName.setError(context.getString(R.string.str021d));
                        }
                    } else if (TextUtils.isEmpty(durationStr)) {
                        etDuration.requestFocus();
                        if (etDuration != null) {
                            etDuration.setError(context.getString(R.string.str00e4));
                        }
                    } else {
                        // 5. Prepare storage path
                        File dir = new File(Environment.getExternalStorageDirectory(), "SampleIPTVPlayer/Recording");
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        // 6. Convert duration from minutes to ms
                        long durationMs = (long) (AppUtilsKt.parseIntSafe(durationStr) * 60 * 1000);

                        // 7. Build the live URL
                        String recordUrl = PlaybackUtils.buildLiveUrl(model.getStreamId());

                        // 8. File name + path
                        String finalFileName = fileName + ".ts";
                        String absolutePath = dir.getAbsolutePath();
                        Intrinsics.checkNotNullExpressionValue(absolutePath, "f.absolutePath");

                        // 9. Start the AsyncTask
                        RecordingManager.RecordingDownloadTask task = new RecordingManager.RecordingDownloadTask(
                                context, finalFileName, durationMs, recordUrl, absolutePath
                        );
                        // new Void[0] passes no execute parameters, since all input was given to
                        // the constructor.
                        task.execute(new Void[0]);

                        dialog.dismiss();
                    }
                }
            });

            // 10. Configure the "Cancel" button
            btnNegative.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // 11. Handle focus styling
            btnPositive.setOnFocusChangeListener(new ButtonFocusListener(btnPositive, context));
            Intrinsics.checkNotNullExpressionValue(btnNegative, "btnNegative");
            btnNegative.setOnFocusChangeListener(new ButtonFocusListener(btnNegative, context));

            // 12. Final window tweaks (transparent background)
            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
            }
            dialog.show();
        }
    }

    /**
     * Shows three numbered rows plus Close and reports a tapped row as 1, 2 or 3 through
     * OptionsMenuListener; the number alone tells the caller which row was chosen.
     */
    public static final void showOptionsMenuDialog(
            @NotNull Context context,
            @NotNull OptionsMenuListener callback
    ) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(callback, "callback");

        final Dialog dialog = new Dialog(context);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams attrs = window.getAttributes();
            if (attrs != null) {
                attrs.windowAnimations = R.style.style00fc;
            }
        }
        dialog.requestWindowFeature(1);
        dialog.setContentView(R.layout.layout0123);
        // This menu closes on an outside touch, and that path, like Close, reports nothing to the
        // callback.
        dialog.setCanceledOnTouchOutside(true);

        if (dialog.getWindow() != null) {
            // These are TextViews in the layout for each option
            final TextView tvEpg = dialog.findViewById(R.id.id047b);
            // Each row is looked up once and every listener below is null-guarded, so a layout
            // missing a row still opens and that row simply has no behaviour.
            final TextView tvHiddenChannels = dialog.findViewById(R.id.id0493);
            final TextView tvManageFav = dialog.findViewById(R.id.id048c);
            final TextView tvClose = dialog.findViewById(R.id.id047e);

            // Close button
            if (tvClose != null) {
                tvClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }

            // Option 1
            if (tvEpg != null) {
                tvEpg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        // Row numbers are fixed by this method, not by the layout: the first row
                        // sends 1, the second 2, the third 3, and the callback runs before the
                        // dialog is dismissed.
                        callback.onOptionSelected(1);
                        dialog.dismiss();
                    }
                });
            }

            // Option 2
            if (tvHiddenChannels != null) {
                tvHiddenChannels.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        callback.onOptionSelected(2);
                        dialog.dismiss();
                    }
                });
            }

            // Option 3
            if (tvManageFav != null) {
                tvManageFav.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        callback.onOptionSelected(3);
                        dialog.dismiss();
                    }
                });
            }

            // Apply focus effects
            if (tvEpg != null) {
                // 1.06f is the factor passed to TextFocusColorListener; each row, Close included,
                // gets its own listener instance bound to that row.
                tvEpg.setOnFocusChangeListener(
                        new TextFocusColorListener(tvEpg, context, 1.06f)
                );
            }
            if (tvHiddenChannels != null) {
                tvHiddenChannels.setOnFocusChangeListener(
                        new TextFocusColorListener(tvHiddenChannels, context, 1.06f)
                );
            }
            if (tvManageFav != null) {
                tvManageFav.setOnFocusChangeListener(
                        new TextFocusColorListener(tvManageFav, context, 1.06f)
                );
            }
            if (tvClose != null) {
                tvClose.setOnFocusChangeListener(
                        new TextFocusColorListener(tvClose, context, 1.06f)
                );
            }

            // Make background transparent
            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
            }
            dialog.show();
        }
    }

    /**
     * Shows radio choices for the sort order of one content type, pre-selects the stored choice,
     * and on Save stores the new one and notifies the caller.
     */
    public static final void showSortOrderDialog(
            @NotNull Context context,
            @NotNull String type,
            @NotNull CategoryClickListener callBack
    ) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(callBack, "callBack");

        // Build base dialog, remove default title bar
        final Dialog dialog = new Dialog(context);
        Window baseWindow = dialog.getWindow();
        if (baseWindow != null) {
            WindowManager.LayoutParams attrs = baseWindow.getAttributes();
            if (attrs != null) {
                attrs.windowAnimations = R.style.style00fc;
            }
        }
        dialog.requestWindowFeature(1);
        dialog.setContentView(R.layout.layout0144);

        // Not cancelable by touching outside
        Window dialogWindow = dialog.getWindow();
        dialog.setCanceledOnTouchOutside(false);

        if (dialogWindow != null) {
            // Grab references to the radio group and buttons
            RadioGroup rgRadiogroup = dialog.findViewById(R.id.id03a9);
            Button btnSave = dialog.findViewById(R.id.id00ac);     // "Save" button
            Button btnCancel = dialog.findViewById(R.id.id00a8);   // "Cancel" button
            RadioButton rbDefault = dialog.findViewById(R.id.id0393);
            RadioButton rbTopAdded = dialog.findViewById(R.id.id0397);
            RadioButton rbChannelAsc = dialog.findViewById(R.id.id0395);
            RadioButton rbChannelDesc = dialog.findViewById(R.id.id0396);
            RadioButton rbAtoz = dialog.findViewById(R.id.id0394);
            RadioButton rbZtoa = dialog.findViewById(R.id.id0398);

            // Focus-based scale or color changes
            Intrinsics.checkNotNullExpressionValue(btnSave, "btnSave");
            btnSave.setOnFocusChangeListener(new ButtonFocusListener(btnSave, context));
            Intrinsics.checkNotNullExpressionValue(btnCancel, "btnCancel");
            btnCancel.setOnFocusChangeListener(new ButtonFocusListener(btnCancel, context));
            Intrinsics.checkNotNullExpressionValue(rbDefault, "rbDefault");
            // Radio buttons use PlainFocusScaleListener with 1.09f, a larger factor than the 1.06f
            // used for the options-menu rows.
            rbDefault.setOnFocusChangeListener(new PlainFocusScaleListener(rbDefault, 1.09f));
            Intrinsics.checkNotNullExpressionValue(rbTopAdded, "rbTopAdded");
            rbTopAdded.setOnFocusChangeListener(new PlainFocusScaleListener(rbTopAdded, 1.09f));
            Intrinsics.checkNotNullExpressionValue(rbAtoz, "rbAtoz");
            rbAtoz.setOnFocusChangeListener(new PlainFocusScaleListener(rbAtoz, 1.09f));
            Intrinsics.checkNotNullExpressionValue(rbZtoa, "rbZtoa");
            rbZtoa.setOnFocusChangeListener(new PlainFocusScaleListener(rbZtoa, 1.09f));
            Intrinsics.checkNotNullExpressionValue(rbChannelAsc, "rbChannelAsc");
            rbChannelAsc.setOnFocusChangeListener(new PlainFocusScaleListener(rbChannelAsc, 1.09f));
            Intrinsics.checkNotNullExpressionValue(rbChannelDesc, "rbChannelDesc");
            rbChannelDesc.setOnFocusChangeListener(new PlainFocusScaleListener(rbChannelDesc, 1.09f));

            // Restore the saved sort order for this type
            String savedOrderId = SqlQueries.instance.getTypeId(type);
            if (savedOrderId != null) {
                switch (savedOrderId) {
                    case "1":
                        rbTopAdded.setChecked(true);
                        break;
                    case "2":
                        rbAtoz.setChecked(true);
                        break;
                    case "3":
                        rbZtoa.setChecked(true);
                        break;
                    case "4":
                        rbChannelAsc.setChecked(true);
                        break;
                    case "5":
                        rbChannelDesc.setChecked(true);
                        break;
                    case "0":
                    default:
                        rbDefault.setChecked(true);
                        break;
                }
            } else {
                rbDefault.setChecked(true);
            }

            // Hide or show certain radio buttons based on the category “type”
            switch (type) {
                case "live":
                    // Live streams: hide “Top Added”, show channel Asc/Desc
                    rbTopAdded.setVisibility(View.GONE);
                    rbChannelAsc.setVisibility(View.VISIBLE);
                    rbChannelDesc.setVisibility(View.VISIBLE);
                    break;
                case "series_category":
                case "live_category":
                case "movie_category":
                    // Categories: hide “Top Added” and channel Asc/Desc
                    rbTopAdded.setVisibility(View.GONE);
                    rbChannelAsc.setVisibility(View.GONE);
                    rbChannelDesc.setVisibility(View.GONE);
                    break;
                default:
                    // For other types, hide the channel Asc/Desc
                    rbChannelAsc.setVisibility(View.GONE);
                    rbChannelDesc.setVisibility(View.GONE);
                    break;
            }

            // If the user logged in with M3U, hide “Top Added”
            if (Intrinsics.areEqual(PrefsStore.INSTANCE.getLoginType(), "xtream code m3u")) {
                rbTopAdded.setVisibility(View.GONE);
            }

            // “Cancel” just dismisses
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // “Save” reads the chosen radio, updates prefs, calls callback
            btnSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    Intrinsics.checkNotNullExpressionValue(rgRadiogroup, "rgRadiogroup");
                    String newOrder;
                    // getCheckedRadioButtonId returns -1 when nothing is checked, which falls to
                    // default and saves "0".
                    switch (rgRadiogroup.getCheckedRadioButtonId()) {
                        case R.id.id0394: // rbAtoz
                            newOrder = "2";
                            break;
                        case R.id.id0395: // rbChannelAsc
                            newOrder = "4";
                            break;
                        case R.id.id0396: // rbChannelDesc
                            newOrder = "5";
                            break;
                        case R.id.id0397: // rbTopAdded
                            newOrder = "1";
                            break;
                        case R.id.id0398: // rbZtoa
                            newOrder = "3";
                            break;
                            // rbDefault => "0"
                        default:
                            newOrder = "0";
                            break;
                    }
                    // Persist the new sort order
                    AppUtilsKt.updateCacheForType(type, newOrder);
                    // Notify that the category sort changed
                    callBack.onCategoryChanged();

                    dialog.dismiss();
                }
            });

            // Transparent background for custom styling
            if (dialogWindow != null) {
                dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
            }
            dialog.show();
        }
    }

    /**
     * Serves both first-time setup and later checks: an empty stored password means setup, where
     * the new password is typed twice and stored; otherwise the typed text must equal
     * parentalPassword. Success calls onConfirm, Cancel calls onCancel.
     */
    public static final void showParentalPasswordDialog(
            @NotNull Context context,
            @NotNull String parentalPassword,
            @NotNull ConfirmCallback callBack
    ) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(parentalPassword, "parentalPassword");
        Intrinsics.checkNotNullParameter(callBack, "callBack");

        try {
            // 1. Build base dialog
            final Dialog dialog = new Dialog(context);
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams attrs = window.getAttributes();
                if (attrs != null) {
                    attrs.windowAnimations = R.style.style00fc;
                }
            }
            dialog.requestWindowFeature(1);
            dialog.setContentView(R.layout.layout0120);
            dialog.setCanceledOnTouchOutside(false);
            // Neither outside touches nor the back key close this dialog, so once shown it ends
            // only through its two buttons, each of which calls one callback method.
            dialog.setCancelable(false);

            // 2. If layout loaded, proceed
            if (dialog.getWindow() != null) {
                // Buttons
                Button btnPositive = dialog.findViewById(R.id.id00ac);
                Button btnNegative = dialog.findViewById(R.id.id00a8);

                // EditTexts
                final EditText etConfirmPass = dialog.findViewById(R.id.id0151);
                final EditText etPwd = dialog.findViewById(R.id.id0155);

                // Decide if we are creating a new password or verifying existing one
                final boolean isSetup = parentalPassword.length() == 0;

                if (!isSetup) {
                    // Only verifying existing password => show just etPwd
                    if (etConfirmPass != null) {
                        etConfirmPass.setVisibility(View.GONE);
                    }
                    if (etPwd != null) {
                        etPwd.setVisibility(View.VISIBLE);
                    }
                    if (etPwd != null) {
                        etPwd.setHint(context.getString(R.string.str0206));
                    }
                    // Let user press 'Go' on keyboard
                    Intrinsics.checkNotNullExpressionValue(etPwd, "etPwd");
                    // 2 is EditorInfo.IME_ACTION_GO, which sets the keyboard action key; this
                    // method sets no editor action listener, so that key does not press the
                    // positive button.
                    etPwd.setImeOptions(2);

                    // Change positive button text
                    Intrinsics.checkNotNullExpressionValue(btnPositive, "btnPositive");
                    btnPositive.setText(context.getString(R.string.str0287));
                } else {
                    // Creating a new password => show both fields
                    if (etConfirmPass != null) {
                        etConfirmPass.setVisibility(View.VISIBLE);
                    }
                    if (etPwd != null) {
                        etPwd.setVisibility(View.VISIBLE);
                    }
                }

                // Positive button logic
                btnPositive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        Intrinsics.checkNotNullExpressionValue(etPwd, "etPwd");
                        // Both fields are read at click time, so the values checked are the ones
                        // present when the button is pressed.
                        String enteredPass = etPwd.getText().toString();

                        if (isSetup) {
                            // Setting up a new password => must match confirm
                            Intrinsics.checkNotNullExpressionValue(etConfirmPass, "etConfirmPass");
                            String confirmPass = etConfirmPass.getText().toString();

                            // Checks run in order: empty password, empty confirmation, then
                            // mismatch; each failure sets an error on the field, shakes it,
                            // focuses it and returns, leaving the dialog open. Example: "1234" and
                            // "1243" pass the first two and fail at the mismatch on the
                            // confirmation field.
                            if (TextUtils.isEmpty(enteredPass)) {
                                if (etPwd != null) {
                                    etPwd.setError(context.getString(R.string.str024a));
                                }
                                if (etPwd != null) {
                                    etPwd.startAnimation(ShakeAnimationHelper.instance.loadShakeAnimation(context));
                                }
                                if (etPwd != null) {
                                    etPwd.requestFocus();
                                }
                                if (etPwd != null) {
                                    etPwd.requestFocusFromTouch();
                                }
                                return;

                            } else if (TextUtils.isEmpty(confirmPass)) {
                                if (etConfirmPass != null) {
                                    etConfirmPass.setError(context.getString(R.string.str024a));
                                }
                                if (etConfirmPass != null) {
                                    etConfirmPass.startAnimation(ShakeAnimationHelper.instance.loadShakeAnimation(context));
                                }
                                if (etConfirmPass != null) {
                                    etConfirmPass.requestFocus();
                                }
                                if (etConfirmPass != null) {
                                    etConfirmPass.requestFocusFromTouch();
                                }
                                return;

                            } else if (!Intrinsics.areEqual(enteredPass, confirmPass)) {
                                if (etConfirmPass != null) {
                                    etConfirmPass.setError(context.getString(R.string.str0190));
                                }
                                if (etConfirmPass != null) {
                                    etConfirmPass.startAnimation(ShakeAnimationHelper.instance.loadShakeAnimation(context));
                                }
                                if (etConfirmPass != null) {
                                    etConfirmPass.requestFocus();
                                }
                                if (etConfirmPass != null) {
                                    etConfirmPass.requestFocusFromTouch();
                                }
                                return;

                            } else {
                                // Insert new password into DB
                                CategoryModel model = new CategoryModel();
                                model.setLabel(enteredPass);
                                new ParentalControlDb(context).insertCategory(model, true);
                            }
                        } else {
                            // Verifying existing password
                            if (TextUtils.isEmpty(enteredPass)) {
                                if (etPwd != null) {
                                    etPwd.setError(context.getString(R.string.str024a));
                                }
                                if (etPwd != null) {
                                    etPwd.startAnimation(ShakeAnimationHelper.instance.loadShakeAnimation(context));
                                }
                                if (etPwd != null) {
                                    etPwd.requestFocus();
                                }
                                if (etPwd != null) {
                                    etPwd.requestFocusFromTouch();
                                }
                                return;

                            } else if (!Intrinsics.areEqual(enteredPass, parentalPassword)) {
                                // If wrong password
                                if (etPwd != null) {
                                    etPwd.setError(context.getString(R.string.str0146));
                                }
                                if (etPwd != null) {
                                    etPwd.startAnimation(ShakeAnimationHelper.instance.loadShakeAnimation(context));
                                }
                                if (etPwd != null) {
                                    etPwd.requestFocus();
                                }
                                if (etPwd != null) {
                                    etPwd.requestFocusFromTouch();
                                }
                                return;
                            }
                        }

                        // If no error => success => confirm callback
                        callBack.onConfirm();
                        dialog.dismiss();
                    }
                });

                // Negative
                btnNegative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        // onCancel runs before dismiss, so the caller learns of the refusal while
                        // the dialog is still on screen.
                        callBack.onCancel();
                        dialog.dismiss();
                    }
                });

                // Focus effects
                Intrinsics.checkNotNullExpressionValue(btnPositive, "btnPositive");
                btnPositive.setOnFocusChangeListener(new ButtonFocusListener(btnPositive, context));
                Intrinsics.checkNotNullExpressionValue(btnNegative, "btnNegative");
                btnNegative.setOnFocusChangeListener(new ButtonFocusListener(btnNegative, context));

                // Transparent background
                Window dialogWindow = dialog.getWindow();
                if (dialogWindow != null) {
                    dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
                }
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A two-button question whose answer goes to ConfirmCallback: Yes calls onConfirm, No calls
     * onCancel, and each then dismisses.
     */
    public static final void showYesNoDialog(
            @NotNull Context context,
            @Nullable String title,
            @Nullable String message,
            @NotNull ConfirmCallback callBack
    ) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(callBack, "callBack");

        // 1. Create a custom dialog and remove the default title bar
        final Dialog dialog = new Dialog(context);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams attrs = window.getAttributes();
            if (attrs != null) {
                attrs.windowAnimations = R.style.style00fc;
            }
        }
        dialog.requestWindowFeature(1);
        dialog.setContentView(R.layout.layout004d);

        // 2. Get references to the relevant UI elements
        Window dialogWindow = dialog.getWindow();
        // Back still closes this dialog because it stays cancelable, and that path calls neither
        // callback method.
        dialog.setCanceledOnTouchOutside(false);

        if (dialogWindow != null) {
            // Title & message
            TextView tvMessage = dialog.findViewById(R.id.id04a4);
            TextView tvTitle = dialog.findViewById(R.id.id04db);
            // A null or empty title or message leaves the layout's own text in place rather than
            // blanking it. Example: title null with message "Delete?" keeps the layout's title and
            // shows "Delete?".
            boolean isTitleBlank = (title == null || title.length() == 0);
            if (!isTitleBlank) {
                if (tvTitle != null) {
                    tvTitle.setText(title);
                }
            }
            boolean isMsgBlank = (message == null || message.length() == 0);
            if (!isMsgBlank) {
                if (tvMessage != null) {
                    tvMessage.setText(message);
                }
            }

            // 3. Positive (YES) button logic
            Button btnYes = dialog.findViewById(R.id.id00b0);
            // The callback runs before dismiss, so a callback that throws leaves the dialog open.
            btnYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view2) {
                    callBack.onConfirm();  // Execute the “Yes” callback
                    dialog.dismiss();
                }
            });

            // 4. Negative (NO) button logic
            Button btnNo = dialog.findViewById(R.id.id00a9);
            btnNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view2) {
                    callBack.onCancel();   // Execute the “No” callback
                    dialog.dismiss();
                }
            });

            // 5. Apply custom focus styles
            Intrinsics.checkNotNullExpressionValue(btnYes, "btnYes");
            btnYes.setOnFocusChangeListener(new ButtonFocusListener(btnYes, context));
            Intrinsics.checkNotNullExpressionValue(btnNo, "btnNo");
            btnNo.setOnFocusChangeListener(new ButtonFocusListener(btnNo, context));

            // 6. Final window tweaks (transparent background)
            Window finalWindow = dialog.getWindow();
            if (finalWindow != null) {
                finalWindow.setBackgroundDrawable(new ColorDrawable(0));
            }

            // 7. Show the dialog
            dialog.show();
        }
    }

    /**
     * Lists categories in a full-screen vertical RecyclerView; tapping one forwards it to the
     * caller's listener and closes the picker.
     */
    public static final void showCategoryPickerDialog(
            @NotNull Context context,
            @NotNull ArrayList<CategoryModel> categoriesList,
            @Nullable CategoryModel currentCategory,
            @NotNull CategoryAdapter.OnCategoryClickListener callback
    ) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(categoriesList, "categoriesList");
        Intrinsics.checkNotNullParameter(callback, "callback");

        // Build base dialog
        final Dialog dialog = new Dialog(context);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams attrs = window.getAttributes();
            if (attrs != null) {
                attrs.windowAnimations = R.style.style00fc;
            }
        }
        dialog.requestWindowFeature(1);
        dialog.setContentView(R.layout.layout0143);

        // If layout loaded
        if (dialog.getWindow() != null) {
            ImageView closeButton = dialog.findViewById(R.id.id01f0);
            RecyclerView rv = dialog.findViewById(R.id.id039b);

            // Setup RecyclerView
            if (rv != null) {
                // 1 is LinearLayoutManager.VERTICAL and false keeps items in list order from the
                // top.
                rv.setLayoutManager(new LinearLayoutManager(context, 1, false));
            }

            // Adapter that handles category clicks
            if (rv != null) {
                // The adapter receives the list as given, the current category, the RecyclerView
                // itself and null; the wrapping listener is what closes the dialog, after the
                // outer callback has run.
                rv.setAdapter(new CategoryAdapter(
                        categoriesList,
                        context,
                        currentCategory,   // the currently selected category
                        rv,
                        null,
                        new CategoryAdapter.OnCategoryClickListener() {
                            @Override
                            public void onCategoryClick(@NotNull CategoryModel model) {
                                Intrinsics.checkNotNullParameter(model, "model");
                                // Outer callback
                                callback.onCategoryClick(model);
                                // Close the dialog
                                dialog.dismiss();
                            }
                        }
                ));
            }

            // Close button
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view2) {
                    dialog.dismiss();
                }
            });

            // Make dialog full-screen with a custom background color
            Window dw = dialog.getWindow();
            if (dw != null) {
                // -1 for both sizes is MATCH_PARENT, so the picker covers the screen over a solid
                // colour instead of floating over the caller.
                dw.setLayout(-1, -1);
            }
            Window finalWindow = dialog.getWindow();
            if (finalWindow != null) {
                finalWindow.setBackgroundDrawable(
                        new ColorDrawable(ContextCompat.getColor(context, R.color.color006d))
                );
            }
            dialog.show();
        }
    }

    /**
     * Reuses the picker layout to list catch-up items; the adapter gets no handle to this dialog,
     * so only the close button or the back key closes it.
     */
    public static final void showChannelListDialog(
            @NotNull Context context,
            @NotNull List<CatchUpItem> list
    ) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(list, "list");

        final Dialog dialog = new Dialog(context);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams attrs = window.getAttributes();
            if (attrs != null) {
                attrs.windowAnimations = R.style.style00fc;
            }
        }
        dialog.requestWindowFeature(1);
        dialog.setContentView(R.layout.layout0143);

        if (dialog.getWindow() != null) {
            ImageView closeButton = dialog.findViewById(R.id.id01f0);
            RecyclerView rv = dialog.findViewById(R.id.id039b);

            // Setup the RecyclerView
            if (rv != null) {
                rv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            }
            // The adapter is built even when the RecyclerView lookup failed, but in that case it
            // is never attached.
            ProgrammeAdapter adapter = new ProgrammeAdapter(context, list, false);
            if (rv != null) {
                rv.setAdapter(adapter);
            }
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view2) {
                    dialog.dismiss();
                }
            });

            // Full-screen layout
            Window finalWindow = dialog.getWindow();
            if (finalWindow != null) {
                finalWindow.setLayout(-1, -1);
            }
            Window finalWindow2 = dialog.getWindow();
            if (finalWindow2 != null) {
                finalWindow2.setBackgroundDrawable(
                        new ColorDrawable(ContextCompat.getColor(context, R.color.color006d))
                );
            }
            dialog.show();
        }
    }

    /**
     * Reuses the same picker layout for a list of names from a SeriesDetailActivity; the adapter's
     * playlist-change signal closes the dialog.
     */
    public static final void showSeriesListDialog(
            @NotNull SeriesDetailActivity context,
            @Nullable ArrayList<String> episodes,
            @Nullable String currentEpisode
    ) {
        Intrinsics.checkNotNullParameter(context, "context");

        // 1) Create the base dialog (no title) with custom window animations
        final Dialog dialog = new Dialog(context);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams attrs = window.getAttributes();
            if (attrs != null) {
                attrs.windowAnimations = R.style.style00fc;
            }
        }

        dialog.requestWindowFeature(1);
        dialog.setContentView(R.layout.layout0143);

        // 2) If our layout was successfully set, do the setup
        if (dialog.getWindow() != null) {
            ImageView closeButton = dialog.findViewById(R.id.id01f0);
            RecyclerView rv = dialog.findViewById(R.id.id039b);

            // 3) Set up the RecyclerView
            if (rv != null) {
                rv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            }

            // Both the list and the current entry may be null and are passed through unchanged;
            // this method learns of a choice only through onPlaylistChanged, which it answers by
            // dismissing.
            SeasonNameAdapter adapter = new SeasonNameAdapter(
                    episodes,
                    currentEpisode,
                    context,
                    new PlaylistChangeListener() {
                        @Override
                        public void onPlaylistChanged() {
                            // Close the dialog when the adapter reports a change
                            dialog.dismiss();
                        }
                    }
            );
            if (rv != null) {
                rv.setAdapter(adapter);
            }
            // 5) Handle the "close" button
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view2) {
                    dialog.dismiss();
                }
            });

            // 6) Make the dialog fill the screen, set a background color
            Window finalWindow = dialog.getWindow();
            if (finalWindow != null) {
                finalWindow.setLayout(-1, -1);
            }
            Window finalWindow2 = dialog.getWindow();
            if (finalWindow2 != null) {
                finalWindow2.setBackgroundDrawable(
                        new ColorDrawable(ContextCompat.getColor(context, R.color.color006d))
                );
            }

            // 7) Finally, display the dialog
            dialog.show();
        }
    }

    /**
     * Returns true when the stored sort key equals one computed from a hard-coded package literal,
     * false when they differ, and true when anything in the computation throws.
     */
    public static final boolean isValidAppPackage() {
        try {
            // 1. Derive the sort key from the package name without dots
            String packageName = "com.sample.samplesmartplayer";
            // Every dot is removed, with ignoreCase false: "com.sample.samplesmartplayer" becomes
            // "comsamplesamplesmartplayer" before toSortKey turns it into the key compared below.
            String localSort = AppUtilsKt.toSortKey(
                    StringsKt.replace(
                            packageName,
                            ".", "", false
                    )
            );
            // Intrinsics.areEqual handles null on either side without throwing, so a missing
            // stored value gives false rather than reaching the catch.
            String prefsSort = PrefsStore.INSTANCE.getAppSorting();

            // 2. Compare it with the stored value
            return Intrinsics.areEqual(localSort, prefsSort);

        } catch (Exception e) {
            e.printStackTrace();
            // If something goes wrong, default to true
            return true;
        }
    }

    /**
     * Asks for confirmation and, on Yes, runs AppUtilsKt.logoutToLogin before dismissing; No only
     * dismisses.
     */
    public static final void showConfirmDialog(@NotNull Context context) {
        Intrinsics.checkNotNullParameter(context, "context");

        /* 1. Build the dialog with custom layout */
        final Dialog dialog = new Dialog(context);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            if (params != null) {
                params.windowAnimations = R.style.style00fc;
            }
        }
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout00d1);
        dialog.setCanceledOnTouchOutside(false);

        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {

            /* 2. Bind the two buttons */
            final Button btnYes = dialog.findViewById(R.id.id00b0);
            final Button btnNo = dialog.findViewById(R.id.id00a9);

            /* 3. Apply customised focus styling */
            btnYes.setOnFocusChangeListener(new ButtonFocusListener(btnYes, context));
            btnNo.setOnFocusChangeListener(new ButtonFocusListener(btnNo, context));

            /* 4. Click wiring */
            btnNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    dialog.dismiss();          // simply close
                }
            });

            btnYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Logout runs before dismiss, while the dialog and its context are still live.
                    AppUtilsKt.logoutToLogin(context); // perform logout
                    dialog.dismiss();
                }
            });
        }

        /* 5. Transparent background so custom layout controls the colour */
        Window bgWindow = dialog.getWindow();
        if (bgWindow != null) {
            bgWindow.setBackgroundDrawable(new ColorDrawable(0));
        }

        /* 6. Show the dialog */
        dialog.show();
    }

    /**
     * The context is nullable here: with null the method returns at once, showing nothing and
     * calling neither callback method.
     */
    public static final void showTypeInfoDialog(
            @Nullable Context context,
            @NotNull String type,
            @NotNull ConfirmCallback callBack
    ) {
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(callBack, "callBack");

        // If we have a valid (non-null) context, proceed
        if (context != null) {

            // Create the dialog
            final Dialog dialog = new Dialog(context);
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams attrs = window.getAttributes();
                if (attrs != null) {
                    attrs.windowAnimations = R.style.style00fc;
                }
            }
            dialog.requestWindowFeature(1); // Remove system title
            dialog.setContentView(R.layout.layout013b);

            // If the dialog has a window, do the rest
            Window finalWindow = dialog.getWindow();
            // Outside touches are ignored, but back still cancels this dialog and that path calls
            // neither onConfirm nor onCancel.
            dialog.setCanceledOnTouchOutside(false);
            if (finalWindow != null) {

                // Buttons
                Button btnYes = dialog.findViewById(R.id.id00b0);
                // The message view is null-guarded, so a layout without it skips the type-based
                // text while both buttons still work.
                TextView tvMessage = dialog.findViewById(R.id.id04a4);

                // “Yes” button => onConfirm
                btnYes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view1) {
                        callBack.onConfirm();
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });

                // “No” button => onCancel
                Button btnNo = dialog.findViewById(R.id.id00a9);
                btnNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view1) {
                        callBack.onCancel();
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });

                // Show a different message depending on “type” string
                if (tvMessage != null) {
                    String msgText;
                    // Live types, movie types and series types each get their own text; any other
                    // value gets the fallback string. Example: "movie_category" and "movie" both
                    // show the movie text.
                    switch (type) {
                        case "live_category":
                        case "live":
                            // live, live_category
                            msgText = context.getString(R.string.str00cf);
                            break;
                        case "movie_category":
                        case "movie":
                            // movie, movie_category
                            msgText = context.getString(R.string.str00cb);
                            break;
                        case "series":
                        case "series_category":
                            msgText = context.getString(R.string.str00d0);
                            break;
                        default:
                            msgText = context.getString(R.string.str00ce);
                            break;
                    }
                    tvMessage.setText(msgText);
                }

                // Apply custom focus scaling to both buttons
                Intrinsics.checkNotNullExpressionValue(btnYes, "btnYes");
                btnYes.setOnFocusChangeListener(new ButtonFocusListener(btnYes, context));
                Intrinsics.checkNotNullExpressionValue(btnNo, "btnNo");
                btnNo.setOnFocusChangeListener(new ButtonFocusListener(btnNo, context));

                // Set a transparent overall background
                Window dialogWindow = dialog.getWindow();
                if (dialogWindow != null) {
                    dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
                }

                // Show the dialog
                dialog.show();
            }
        }
    }

    /**
     * Stays up until the agreement box is ticked and the positive button pressed; that stores the
     * agreement flag in PrefsStore, and it is the only control in the dialog that closes it.
     */
    public static final void showTermsDialog(@NotNull Context context) {
        Intrinsics.checkNotNullParameter(context, "context");

        // 1. Create the base dialog, remove the default title
        final Dialog dialog = new Dialog(context);
        Window baseWindow = dialog.getWindow();
        if (baseWindow != null) {
            WindowManager.LayoutParams attrs = baseWindow.getAttributes();
            if (attrs != null) {
                attrs.windowAnimations = R.style.style00fc; // custom animations
            }
        }
        dialog.requestWindowFeature(1); // 1 => FEATURE_NO_TITLE
        dialog.setContentView(R.layout.layout0154);
        // setCancelable(false) turns off both back and outside-touch dismissal, which is why no
        // setCanceledOnTouchOutside call is needed here.
        dialog.setCancelable(false);

        // 2. If layout loaded
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            // Buttons
            Button btnPositive = dialog.findViewById(R.id.id00ac);
            Intrinsics.checkNotNullExpressionValue(btnPositive, "btnPositive");
            btnPositive.setText(context.getString(R.string.str0042));

            Button btnNegative = dialog.findViewById(R.id.id00a8);
            // We won't use negative button => hide it
            Intrinsics.checkNotNullExpressionValue(btnNegative, "btnNegative");
            // Only one button is used, so the negative button is set to GONE and takes no layout
            // space.
            btnNegative.setVisibility(View.GONE);

            // Terms text + checkbox
            TextView tvTerms = dialog.findViewById(R.id.id048d);
            CheckBox cbAgree = dialog.findViewById(R.id.id00da);

            // HTML-formatted terms text
            if (tvTerms != null) {
                // The sentence is built as HTML: two phrases wrapped in red bold underlined font
                // tags and joined by a literal " and ", then converted by fromHtmlText into styled
                // text.
                String text = context.getString(R.string.str002a)
                        + " <font color='#FF3C3C'><b><u>"
                        + context.getString(R.string.str0222)
                        + "</u></b></font> and <font color='#FF3C3C'><b><u>"
                        + context.getString(R.string.str0275)
                        + "</u></b></font>";
                tvTerms.setText(AppUtilsKt.fromHtmlText(text));
            }
            // Navigate to TermsConditionActivity when tapping the text
            tvTerms.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    context.startActivity(new Intent(context, TermsConditionActivity.class));
                }
            });

            // 3. Focus styling
            btnPositive.setOnFocusChangeListener(new ButtonFocusListener(btnPositive, context));

            // 4. Positive button logic => must check box
            btnPositive.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    Intrinsics.checkNotNullExpressionValue(cbAgree, "checkbox");
                    // An unchecked box keeps the dialog open and shows a toast through
                    // ToastHelper; each further press repeats the toast until the box is ticked.
                    if (cbAgree.isChecked()) {
                        // user agreed => store in PrefsStore
                        PrefsStore.INSTANCE.setShowAgreement(true);
                        dialog.dismiss();
                    } else {
                        // user did not check => show a toast
                        ToastHelper.INSTANCE.showAppToast(context.getString(R.string.str002b));
                    }
                }
            });

            // 5. Tweak final window: full screen, custom background color
            Window finalWindow = dialog.getWindow();
            if (finalWindow != null) {
                finalWindow.setLayout(-1, -1); // Full width & height
            }
            Window finalWindow2 = dialog.getWindow();
            if (finalWindow2 != null) {
                finalWindow2.setBackgroundDrawable(
                        new ColorDrawable(ContextCompat.getColor(context, R.color.color006d))
                );
            }
            dialog.show();
        }
    }

}
