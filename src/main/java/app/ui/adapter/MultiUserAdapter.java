/*
 * Lists saved user accounts in a RecyclerView; each row shows a name line, a second labelled line,
 * and a profile image that marks whether the account matches the current login. Taps on the row go
 * to MultiUserActivity.onUserSelected, while the edit and delete icons call openEditProfile and
 * confirmDeleteUser on the same activity. A long press on any of four row views goes through
 * dispatchItemClick to handleItemClick, which shows a popup menu on tablet layouts and otherwise
 * opens or closes the row's SwipeRevealLayout to expose those icons. Every action is handed to the
 * activity; the adapter keeps no state beyond the list and the activity reference.
 */
package app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.data.AccountInfoStore;
import app.data.PrefsStore;
import app.interfaces.listeners.ItemClickListener;

import com.p2p.meuapp.R;
import com.zenvizo.xtreamproiptv.activities.MultiUserActivity;
import com.zenvizo.xtreamproiptv.models.MultiUserDBModel;
import com.zenvizo.xtreamproiptv.utils.AppUtilsKt;
import com.zenvizo.xtreamproiptv.utils.PopupMenusKt;
import com.zenvizo.xtreamproiptv.utils.SwipeRevealLayout;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class MultiUserAdapter extends RecyclerView.Adapter<MultiUserAdapter.MultiUserViewHolder> {
    private final ArrayList<MultiUserDBModel> users;
    @NotNull
    private MultiUserActivity activity;

    public MultiUserAdapter(@NotNull MultiUserActivity context, @NotNull ArrayList<MultiUserDBModel> list) {
        this.activity = context;
        this.users = list;
    }

    /**
     * Popup menu items are told apart only by index: index 1 asks to delete the account by its
     * database ID, and any other index opens the profile for editing.
     */
    private final void showOptionsMenu(View view, MultiUserDBModel model) {
        PopupMenusKt.showSimpleMenu(this.activity, view, new ItemClickListener() {
            @Override
            public void onItemClick(int index) {
                if (index == 1) {
                    MultiUserAdapter.this.getActivity().confirmDeleteUser(model.getDbId());
                } else {
                    MultiUserAdapter.this.getActivity().openEditProfile(model);
                }
            }
        });
    }

    /**
     * On tablet layouts a long press shows the popup menu instead of swiping. Elsewhere it toggles
     * the swipe row: a closed row opens with animation, and an open row closes after focus is
     * cleared from the delete icon, so focus does not stay on the icon being hidden.
     */
    private final void handleItemClick(View view, MultiUserDBModel model, MultiUserViewHolder holder) {
        if (AppUtilsKt.isTabletLayout(this.activity)) {
            showOptionsMenu(view, model);
        } else if (holder.getSwipeLayout().isClosed()) {
            holder.getSwipeLayout().open(true);
        } else {
            holder.getDeleteIcon().clearFocus();
            holder.getSwipeLayout().close(true);
        }
    }

    /**
     * Static entry point that the long-click listeners in onBindViewHolder use to reach the
     * private handleItemClick.
     */
    public static final void dispatchItemClick(MultiUserAdapter adapter, View view, MultiUserDBModel model, MultiUserViewHolder holder) {
        adapter.handleItemClick(view, model, holder);
    }

    @Override
    public int getItemCount() {
        ArrayList<MultiUserDBModel> itemsList = this.users;
        return itemsList != null ? itemsList.size() : null;
    }

    @Override
    public void onBindViewHolder(@NotNull MultiUserViewHolder holder, int index) {
        Object result = this.users.get(index);
        final MultiUserDBModel user = (MultiUserDBModel) result;
        CharSequence userName = user.getUsername();
        TextView usernameTextView = null;
        String displayText = "";

        String serverUrl = null;

        boolean isUsernameEmpty = true;

        String adapterSubtitle = null;
        // A name counts as missing when it is null or has length zero.
        if (userName != null && userName.length() != 0) {
            isUsernameEmpty = false;
        }
        // Fall back to the server URL when the user has no name
        if (!isUsernameEmpty) {
            displayText = user.getUsername();
        } else {
            serverUrl = user.getServerUrl();
            adapterSubtitle = serverUrl;
            if (serverUrl == null) {
                adapterSubtitle = "";
            }
            displayText = adapterSubtitle;
        }
        // Each text line is built as HTML: a white, bold label from a string resource, then a
        // colon, a space and the value. If the label resource read L and the name were bob, the
        // string would be <font color='#ffffff'><b>L:</b></font> bob, and it is handed to
        // fromHtmlText before setText.
        StringBuilder usernameBuilder = new StringBuilder();
        usernameBuilder.append("<font color='#ffffff'><b>");
        usernameBuilder.append((String) this.activity.getString((int) R.string.str01d8));
        usernameBuilder.append(":</b></font> ");
        StringBuilder sb = new StringBuilder();
        sb.append(usernameBuilder.toString());
        if (displayText == null) {
            displayText = "";
        }
        sb.append(displayText);
        usernameBuilder = sb;
        usernameTextView = holder.getUsernameText();
        usernameTextView.setText(AppUtilsKt.fromHtmlText(usernameBuilder.toString()));
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("<font color='#ffffff'><b>");
        urlBuilder.append((String) this.activity.getString((int) R.string.str028c));
        urlBuilder.append(":</b></font> ");
        // The second line shows the model's device ID under its own label; a null ID is shown as
        // an empty string.
        String deviceId = user.getDeviceId();
        if (deviceId == null) {
            deviceId = "";
        }
        urlBuilder.append(deviceId);
        holder.getUrlText().setText(AppUtilsKt.fromHtmlText(urlBuilder.toString()));

        // The currently logged-in account gets its own profile image
        String loginType;
        // The row is current only when the URL, password and username match AccountInfoStore and
        // the stored login type matches the model's auth token; Intrinsics.areEqual treats two
        // nulls as equal, so two missing values also count as a match. In each branch, the auth
        // token then chooses between two images: the hash comparison is a quick pre-test and the
        // equals on the literal decides. That gives four possible images.
        if (Intrinsics.areEqual(AccountInfoStore.INSTANCE.getUrl(), user.getServerUrl()) && Intrinsics.areEqual(AccountInfoStore.INSTANCE.getPassword(), user.getPassword()) && Intrinsics.areEqual(AccountInfoStore.INSTANCE.getUsername(), user.getUsername()) && Intrinsics.areEqual(PrefsStore.INSTANCE.getLoginType(), user.getAuthToken())) {
            loginType = user.getAuthToken();
            if (loginType == null || loginType.hashCode() != 2037329665 || !loginType.equals("xtream code m3u")) {
                holder.getProfileImage().setImageDrawable(ContextCompat.getDrawable(this.activity, R.drawable.draw021d));
            } else {
                holder.getProfileImage().setImageDrawable(ContextCompat.getDrawable(this.activity, R.drawable.draw0213));
            }
        } else {
            loginType = user.getAuthToken();
            if (loginType == null || loginType.hashCode() != 2037329665 || !loginType.equals("xtream code m3u")) {
                holder.getProfileImage().setImageDrawable(ContextCompat.getDrawable(this.activity, R.drawable.draw021c));
            } else {
                holder.getProfileImage().setImageDrawable(ContextCompat.getDrawable(this.activity, R.drawable.draw0211));
            }
        }

        // Tapping the foreground or the next icon selects this account through the activity.
        holder.getForeground().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                MultiUserAdapter.this.getActivity().onUserSelected(user);
            }
        });
        holder.getNextIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                MultiUserAdapter.this.getActivity().onUserSelected(user);
            }
        });
        // The delete icon closes the swipe row before asking the activity to confirm deletion by
        // database ID; the edit icon below likewise closes the row before opening the profile
        // editor.
        ImageView deleteIcon = holder.getDeleteIcon();
        if (deleteIcon != null) {
            deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    holder.getSwipeLayout().close(true);
                    MultiUserAdapter.this.getActivity().confirmDeleteUser(user.getDbId());
                }
            });
        }
        // Clicks on the card and on the outer layout are forwarded to the next icon with
        // performClick, so they end in the same onUserSelected call.
        holder.getCardView().setOnClickListener(new NextIconClickListener(holder));
        holder.getEditIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                holder.getSwipeLayout().close(true);
                MultiUserAdapter.this.getActivity().openEditProfile(user);
            }
        });
        holder.getOuterLayout().setOnClickListener(new NextIconClickListenerAlt(holder));
        // Marking both text views selected lets them scroll as a marquee when their layout sets
        // marquee ellipsizing.
        holder.getUrlText().setSelected(true);
        holder.getUsernameText().setSelected(true);
        // The same long-press handling is set on four views, so a long press on the outer layout,
        // card, next icon or swipe layout reaches handleItemClick; returning true consumes the
        // press, so no ordinary click follows it.
        holder.getOuterLayout().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public final boolean onLongClick(View view) {
                MultiUserAdapter adapter = MultiUserAdapter.this;
                dispatchItemClick(adapter, view, user, holder);
                return true;
            }
        });
        holder.getCardView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public final boolean onLongClick(View view) {
                MultiUserAdapter adapter = MultiUserAdapter.this;
                dispatchItemClick(adapter, view, user, holder);
                return true;
            }
        });
        holder.getNextIcon().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public final boolean onLongClick(View view) {
                MultiUserAdapter adapter = MultiUserAdapter.this;
                dispatchItemClick(adapter, view, user, holder);
                return true;
            }
        });
        holder.getSwipeLayout().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public final boolean onLongClick(View view) {
                MultiUserAdapter adapter = MultiUserAdapter.this;
                dispatchItemClick(adapter, view, user, holder);
                return true;
            }
        });
    }

    @Override
    @NotNull
    public MultiUserViewHolder onCreateViewHolder(@NotNull ViewGroup parentGroup, int viewType) {
        // Inflated against the parent without attaching, so the row gets the RecyclerView's layout
        // params.
        View layoutView = LayoutInflater.from(this.activity).inflate(R.layout.layout0163, parentGroup, false);
        return new MultiUserViewHolder(layoutView);
    }

    @NotNull
    public final MultiUserActivity getActivity() {
        return this.activity;
    }

    /**
     * Holds the ten views of one account row, each looked up once by ID when the holder is
     * created.
     */
    public final class MultiUserViewHolder extends RecyclerView.ViewHolder {
        @NotNull
        private final CardView cardView;
        @NotNull
        private final ImageView deleteIcon;
        @NotNull
        private final ImageView editIcon;
        @NotNull
        private final LinearLayout outerLayout;
        @NotNull
        private final RelativeLayout foreground;
        @NotNull
        private final ImageView nextIcon;
        @NotNull
        private final ImageView profileImage;
        @NotNull
        private final SwipeRevealLayout swipeLayout;
        @NotNull
        private final TextView urlText;
        @NotNull
        private final TextView usernameText;

        public MultiUserViewHolder(View rootView) {
            super(rootView);
            // urlText ends up showing the device-ID line and usernameText the name line, as filled
            // in by onBindViewHolder.
            View labelView1 = rootView.findViewById(R.id.id0490);
            this.urlText = (TextView) labelView1;
            View labelView2 = rootView.findViewById(R.id.id0491);
            this.usernameText = (TextView) labelView2;
            View cardView = rootView.findViewById(R.id.id00c2);
            this.cardView = (CardView) cardView;
            View imageView = rootView.findViewById(R.id.id0374);
            this.profileImage = (ImageView) imageView;
            View nextView = rootView.findViewById(R.id.id0214);
            this.nextIcon = (ImageView) nextView;
            View editView = rootView.findViewById(R.id.id01f2);
            this.editIcon = (ImageView) editView;
            View deleteView = rootView.findViewById(R.id.id011c);
            this.deleteIcon = (ImageView) deleteView;
            View foregroundView = rootView.findViewById(R.id.id03ae);
            this.foreground = (RelativeLayout) foregroundView;
            View outerLayoutView = rootView.findViewById(R.id.id0258);
            this.outerLayout = (LinearLayout) outerLayoutView;
            View swipeLayoutView = rootView.findViewById(R.id.id042c);
            this.swipeLayout = (SwipeRevealLayout) swipeLayoutView;
        }

        @NotNull
        public final CardView getCardView() {
            return this.cardView;
        }

        @NotNull
        public final ImageView getDeleteIcon() {
            return this.deleteIcon;
        }

        @NotNull
        public final ImageView getEditIcon() {
            return this.editIcon;
        }

        @NotNull
        public final ImageView getNextIcon() {
            return this.nextIcon;
        }

        @NotNull
        public final LinearLayout getOuterLayout() {
            return this.outerLayout;
        }

        @NotNull
        public final ImageView getProfileImage() {
            return this.profileImage;
        }

        @NotNull
        public final RelativeLayout getForeground() {
            return this.foreground;
        }

        @NotNull
        public final SwipeRevealLayout getSwipeLayout() {
            return this.swipeLayout;
        }

        @NotNull
        public final TextView getUrlText() {
            return this.urlText;
        }

        @NotNull
        public final TextView getUsernameText() {
            return this.usernameText;
        }
    }
}
