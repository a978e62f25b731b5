/*
 * Binds the activity's comment list to list rows. Each getView call reuses or inflates a row,
 * keeps its child views in a CommentViewHolder, picks a rounded background by position, and fills
 * in avatar, time, name, occupation and content. Avatars are decoded from local storage and kept
 * in the activity's avatarCache as soft references, so a cleared or recycled bitmap is decoded
 * again on the next bind. Count and item lookups read activity.commentList at call time, so
 * editing or replacing that list and then notifying is enough to refresh the rows.
 */
package com.welrafen.group;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrafen.ImageUtils;
import com.welrafen.R;
import com.welrafen.model.CommentItem;
import com.welrafen.util.StoragePaths;
import com.welrafen.util.DateUtils;

import java.lang.ref.SoftReference;

final class CommentAdapter extends BaseAdapter {

    private DynamicCommentActivity activity;

    private LayoutInflater inflater = null;

    private int avatarWidth;
    private int avatarHeight;

    public CommentAdapter(DynamicCommentActivity activity) {
        this.activity = activity;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Avatar decode size is 48 times the screen density, cast to int, then halved. For
        // example, density 1.5 gives (int) 72 / 2 = 36 pixels, and density 3.0 gives 144 / 2 = 72.
        avatarWidth = (int) (48 * activity.density) / 2;
        avatarHeight = (int) (48 * activity.density) / 2;
    }


    @Override
    public int getCount() {
        return this.activity.commentList.size();
    }


    @Override
    public Object getItem(int position) {
        return this.activity.commentList.get(position);
    }


    /**
     * Positions double as ids, so an id follows the slot rather than the comment. Inserting at
     * index 0 shifts every later id by one.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * A recycled row still carries the previous comment's values, so every field set below is set
     * on every bind, and each show/hide toggle sets both text and visibility.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentViewHolder holder;

        // With no view to recycle, the layout is inflated and its children are looked up once. The
        // holder is stored as the view's tag so that later binds skip findViewById.
        if (convertView == null) {
            holder = new CommentViewHolder();

            convertView = inflater.inflate(R.layout.comment_list_item, null);

            holder.rowLayout = (RelativeLayout) convertView
                    .findViewById(R.id.ci_li_rl);

            holder.profileButton = (ImageView) convertView
                    .findViewById(R.id.ci_li_avatarBox);

            holder.avatarView = (ImageView) convertView
                    .findViewById(R.id.ci_li_avatar);

            holder.nameView = (TextView) convertView
                    .findViewById(R.id.ci_li_user_name);

            holder.timeView = (TextView) convertView
                    .findViewById(R.id.ci_li_time);

            holder.contentView = (TextView) convertView
                    .findViewById(R.id.ci_li_content);

            holder.occupationView = (TextView) convertView
                    .findViewById(R.id.ci_li_dc_occup);

            holder.extraNameView = (TextView) convertView
                    .findViewById(R.id.ci_li_user_name_e);

            convertView.setTag(holder);
        } else {
            holder = (CommentViewHolder) convertView.getTag();
        }

        // Example with three comments: row 0 gets the top selector, row 1 the middle one and row 2
        // the bottom one. A list of exactly one uses the single selector.
        if (this.activity.commentList.size() > 1 && position == 0) {
            holder.rowLayout.setBackgroundResource(R.drawable.comment_list_top_selector);
        } else if (this.activity.commentList.size() > 1 && position == this.activity.commentList.size() - 1) {
            holder.rowLayout.setBackgroundResource(R.drawable.comment_list_bottom_selector);
        } else if (this.activity.commentList.size() > 1) {
            holder.rowLayout.setBackgroundResource(R.drawable.comment_list_middle_selector);
        } else {
            holder.rowLayout.setBackgroundResource(R.drawable.comment_list_single_selector);
        }

        CommentItem ci = (CommentItem) this.activity.commentList.get(position);

        if (ci.getAvatar() == null || ci.getAvatar().equals("")) {
            holder.avatarView.setImageDrawable(activity
                    .getResources().getDrawable(R.drawable.ds_avatar));
        } else {
            // The avatar is decoded again when the cache has no entry for this string, its soft
            // reference was cleared, or its bitmap was recycled. Otherwise the cached bitmap is
            // used directly.
            if (activity.avatarCache.get(ci
                    .getAvatar()) == null
                    || activity.avatarCache.get(ci
                            .getAvatar()).get() == null
                    || activity.avatarCache.get(ci
                            .getAvatar()).get()
                            .isRecycled()) {
                String p = null;

                // local path of the image, keeping its leading slash
                if (ci.getAvatar()
                        .contains("http://www.app.example")) {
                    // Example: the site host followed by "/upload/a.png" yields "/upload/a.png",
                    // which is then read under StoragePaths.picturesDir.
                    p = ci
                            .getAvatar()
                            .substring(
                                    ci.getAvatar()
                                            .indexOf(
                                                    "http://www.app.example")
                                            + "http://www.app.example"
                                                    .length());
                } else if (ci.getAvatar()
                        .contains("://")) {
                    p = ci.getAvatar().substring(
                            ci.getAvatar()
                                    .indexOf("://")
                                    + 2);
                } else {
                    p = ci.getAvatar();
                }

                SoftReference<Bitmap> ref = ImageUtils
                        .decodeSoftRef(StoragePaths.picturesDir + p, avatarWidth,
                                avatarHeight);

                // The result is cached even when decoding failed, so a null or cleared entry
                // triggers another decode on the next bind.
                activity.avatarCache.put(ci.getAvatar(), ref);

                if (ref == null
                        || ref.get() == null
                        || ref.get().isRecycled()) {
                    holder.avatarView.setImageDrawable(activity
                            .getResources().getDrawable(R.drawable.ds_avatar));
                } else {
                    holder.avatarView.setImageBitmap(ref.get());
                }
            } else {
                holder.avatarView.setImageBitmap(activity.avatarCache
                        .get(ci.getAvatar()).get());
            }
        }

        holder.timeView.setText(DateUtils.formatTimestamp(ci.getCreateTime(),
                "yyyy-MM-dd HH:mm"));

        // occup_name is read from getOccupCompany and company_name from getOccupPosition; the
        // lines below use them under these local names.
        String occup_name = ci.getOccupCompany();
        String company_name = ci.getOccupPosition();

        // null, the empty string, a single space and the literal text "null" all count as no
        // value, so the checks below only compare with "".
        if (occup_name == null || occup_name.equals("")
                || occup_name.equals(" ") || occup_name.equals("null")) {
            occup_name = "";
        }

        if (company_name == null || company_name.equals("")
                || company_name.equals(" ") || company_name.equals("null")) {
            company_name = "";
        }

        // With neither value, the name moves to extraNameView and the regular fields are blanked.
        // Otherwise the name sits in nameView beside the occupation line, and extraNameView is
        // hidden and cleared.
        if (company_name.equals("") && occup_name.equals("")) {
            holder.nameView.setText("");
            holder.occupationView.setText("");
            holder.extraNameView.setText(ci.getName());
            holder.extraNameView.setVisibility(View.VISIBLE);
        } else {
            holder.nameView.setText(ci.getName());

            if (company_name.equals("")) {
                holder.occupationView.setText(occup_name);
            } else {
                if (occup_name.equals("")) {
                    holder.occupationView.setText(company_name);
                } else {
                    // When both are present, company_name comes first, then a space, then
                    // occup_name. For example, position X and company Y show as "X Y".
                    holder.occupationView.setText(company_name + " "
                            + occup_name);
                }
            }

            holder.extraNameView.setVisibility(View.GONE);
            holder.extraNameView.setText("");
        }

        if (ci.getReplyStatus().equals("comment")) {
            holder.contentView.setText(ci.getContent());
        } else if (ci.getReplyStatus().equals("reply")) {
            String reply_name = ci.getReplyName();

            // Unlike the occupation fields, a blank name is kept; only null and the text "null"
            // become empty.
            if (reply_name == null || reply_name.equals("null")) {
                reply_name = "";
            }

            // Example: reply name "ab" and content "hi" give "回复ab：hi". The prefix spans indexes 0
            // to 2 and the name spans 2 to 4.
            String replyString = "回复" + reply_name + "：" + ci.getContent();

            SpannableString ss = new SpannableString(replyString);

            ForegroundColorSpan whiteSpan = new ForegroundColorSpan(
                    activity.getResources()
                            .getColor(R.color.comment_reply_color));
            ForegroundColorSpan greySpan = new ForegroundColorSpan(
                    activity.getResources().getColor(R.color.content_text));

            // colour the reply prefix and the replied user's name
            ss.setSpan(whiteSpan, 0, 2,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The name span runs from just after the two-character prefix to the first full-width
            // colon. With an empty name both ends are 2, so the span covers nothing.
            ss.setSpan(greySpan, replyString.indexOf("复") + 1,
                    replyString.indexOf("："),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            holder.contentView.setText(ss);
        }

        // New listeners are created on every bind, replacing the previous comment's listeners on a
        // recycled row. The row listener also receives this position, the comment id, user id and
        // name.
        holder.profileButton
                .setOnClickListener(new ReplyAvatarClickListener(activity, ci));
        holder.nameView.setOnClickListener(new CommentAvatarClickListener(
                activity, ci));
        holder.rowLayout.setOnClickListener(new CommentClickListener(activity,
                position, ci.getCommentId(), ci.getUserId(), ci.getName()));

        return convertView;
    }
}
