/*
 * Shows an expand icon that opens a drop-down popup listing the actions for one survey, server or
 * interview. A caller first calls initForSurvey, initForServer or initForInterview. That call
 * builds the ordered action list and a new adapter holding the object. Tapping the icon then
 * builds a popup around a ListView backed by that adapter. The adapter greys out rows whose
 * conditions fail. A tap on an enabled row dismisses the popup and posts an event carrying the
 * object on the default EventBus, except the startup-kiosque row, which toggles a stored id
 * instead.
 */
package com.bratenix.android.view;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bratenix.android.BratenixApplication;
import com.bratenix.android.DaoMaster;
import com.bratenix.android.DaoSession;
import com.bratenix.android.Interview;
import com.bratenix.android.InterviewDao;
import com.bratenix.android.R;
import com.bratenix.android.Server;
import com.bratenix.android.SurveyObj;
import com.bratenix.android.event.OnEditConnectionEvent;
import com.bratenix.android.event.OnKiosqueEvent;
import com.bratenix.android.event.OnModifyInterviewEvent;
import com.bratenix.android.event.OnModifyOneInterviewEvent;
import com.bratenix.android.event.OnNewInterviewEvent;
import com.bratenix.android.event.OnRefreshResourcesEvent;
import com.bratenix.android.event.OnRefreshSurveyEvent;
import com.bratenix.android.event.OnRemoveConnectionEvent;
import com.bratenix.android.event.OnRemoveInterviewEvent;
import com.bratenix.android.event.OnRemoveSurveyEvent;
import com.bratenix.android.event.OnViewQuotaEvent;
import com.bratenix.android.utils.KiosqueSyncUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MoreActionView extends LinearLayout {
    /**
     * Each initFor call replaces this adapter, so the popup lists whichever object was set last;
     * it stays null until one of those calls has run.
     */
    private ActionSpinnerAdapter mActionSpinnerAdapter;
    /**
     * Layout of one action row, used by getView to inflate rows and also passed as the
     * ArrayAdapter's resource id.
     */
    private static final int RES_ID = R.layout.view_action;
    @BindView(R.id.iv_expand) ImageView mIvExpand;

    /**
     * Each action carries an icon for the enabled state, an icon for the disabled state and a
     * label string; the remove and refresh actions use the same icon for both states.
     */
    private enum ACTION {
        NEW_INTERVIEW(R.drawable.smartphone_new_interview_context_menu_icn, R.drawable.smartphone_new_interview_context_menu_icn_disabled, R.string.action_menu_new_interview),
        MODIFY_INTERVIEW(R.drawable.smartphone_modify_interview_context_menu_icn, R.drawable.smartphone_modify_interview_context_menu_icn_disabled, R.string.action_menu_modify_interview),
        VIEW_QUOTAS(R.drawable.smartphone_view_quotas_context_menu_icn, R.drawable.smartphone_view_quotas_context_menu_icn_disabled, R.string.action_menu_view_quotas),
        KIOSQUE(R.drawable.smartphone_kiosque_context_menu_icn, R.drawable.smartphone_kiosque_context_menu_icn_disabled, R.string.action_menu_kiosque),
        KIOSQUE_STARTUP(R.drawable.smartphone_kiosque_context_menu_icn, R.drawable.smartphone_kiosque_context_menu_icn_disabled, R.string.action_menu_startup_kiosque),
        REMOVE_SURVEY(R.drawable.smartphone_remove_survey_context_menu_icn, R.drawable.smartphone_remove_survey_context_menu_icn, R.string.action_menu_remove_survey),

        EDIT_CONNECTION(R.drawable.smartphone_modify_interview_context_menu_icn, R.drawable.smartphone_modify_interview_context_menu_icn_disabled, R.string.edit_connection),

        REMOVE_CONNECTION(R.drawable.smartphone_remove_survey_context_menu_icn, R.drawable.smartphone_remove_survey_context_menu_icn, R.string.remove_connection),
        REMOVE_INTERVIEW(R.drawable.smartphone_remove_survey_context_menu_icn, R.drawable.smartphone_remove_survey_context_menu_icn, R.string.remove_interview),
        REFRESH_RESOURCES(R.drawable.ic_sync_black_24dp, R.drawable.ic_sync_black_24dp, R.string.refresh_resources),
        REFRESH_SURVEY(R.drawable.ic_sync_black_24dp, R.drawable.ic_sync_black_24dp, R.string.refresh_survey);

        /**
         * Drawable shown when isEnabled returns true for the row.
         */
        int imageRes;
        int imageResDisable;
        int textRes;

        ACTION(int imageRes, int imageResDisable, int textRes) {
            this.imageRes = imageRes;
            this.imageResDisable = imageResDisable;
            this.textRes = textRes;
        }
    }

    /**
     * Backs the popup list: mObject is the survey, server or interview the actions apply to, and
     * popup is the window the click handlers dismiss, set by showPopupWindow before the list is
     * attached.
     */
    private class ActionSpinnerAdapter extends ArrayAdapter<MoreActionView.ACTION> {
        PopupWindow popup;
        List<MoreActionView.ACTION> mACTIONs;
        Object mObject;

        /**
         * Holds the row's child views in the row's tag, so a recycled row skips the findViewById
         * lookups.
         */
        class ViewHolder {
            TextView mTextView;
            ImageView mImageView;
            SwitchCompat mSwichKiosque;

            public ViewHolder(View view) {
                mImageView = view.findViewById(R.id.iv_icon);
                mTextView = view.findViewById(R.id.tv_text);
                mSwichKiosque = view.findViewById(R.id.switch_kiosque);
            }
        }

        public ActionSpinnerAdapter(Context context, int resource, List<MoreActionView.ACTION> mActions, Object object) {
            super(context, resource, mActions);
            this.mACTIONs = mActions;
            this.mObject = object;
        }

        public void setPopup(PopupWindow popup) {
            this.popup = popup;
        }

        @Override public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row already carries its holder, so inflation happens only for new rows,
            // and every piece of state below is set again on each call to undo what the previous
            // action left.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(RES_ID, parent, false);
                convertView.setTag(new ViewHolder(convertView));
            }

            MoreActionView.ACTION action = mACTIONs.get(position);
            final ViewHolder finalHolder = (ViewHolder) convertView.getTag();
            finalHolder.mTextView.setText(action.textRes);

            // The switch appears only on the startup-kiosque row.
            finalHolder.mSwichKiosque.setVisibility(action == ACTION.KIOSQUE_STARTUP ? VISIBLE : GONE);
            long idStartupKiosque = KiosqueSyncUtils.getStartupKiosqueId();
            // Checked when the stored startup-kiosque id equals this survey's id; server and
            // interview lists never contain KIOSQUE_STARTUP, so the switch they would leave
            // unchecked is hidden anyway.
            if (mObject instanceof SurveyObj) {
                finalHolder.mSwichKiosque.setChecked(idStartupKiosque == ((SurveyObj) mObject).getId());
            }

            // Enabled rows get the normal icon and dark text, disabled rows the disabled icon and
            // light gray text; for example, MODIFY_INTERVIEW on a survey with no pending
            // interviews comes out grey.
            if (isEnabled(position)) {
                finalHolder.mImageView.setImageResource(action.imageRes);
                finalHolder.mTextView.setTextColor(getContext().getResources().getColor(R.color.pickled_bluewood));
            } else {
                finalHolder.mImageView.setImageResource(action.imageResDisable);
                finalHolder.mTextView.setTextColor(getContext().getResources().getColor(R.color.light_gray));
            }

            // Destructive rows replace the colours set above: red text when enabled, light gray
            // when disabled.
            if (action == ACTION.REMOVE_SURVEY || action == ACTION.REMOVE_CONNECTION || action == ACTION.REMOVE_INTERVIEW) {
                finalHolder.mTextView.setTextColor(Color.RED);
                if (isEnabled(position)) {
                    finalHolder.mImageView.setImageResource(action.imageRes);
                    finalHolder.mTextView.setTextColor(getContext().getResources().getColor(R.color.red));
                } else {
                    finalHolder.mImageView.setImageResource(action.imageResDisable);
                    finalHolder.mTextView.setTextColor(getContext().getResources().getColor(R.color.light_gray));
                }
            }

            // Disabled rows get no click handler from this call; one left on a reused row is
            // cleared first. ListView also reads isEnabled to treat them as not clickable.
            convertView.setOnClickListener(null);
            convertView.setClickable(false);
            if (isEnabled(position)) {
                // Each handler casts mObject to the type its initFor method passes, since each
                // action appears only in that method's list; MODIFY_INTERVIEW is in both the
                // survey and the interview lists, so it checks the type instead.
                switch (action) {
                case NEW_INTERVIEW:
                    convertView.setOnClickListener(new OnClickListener() {
                        @Override public void onClick(View view) {
                            popup.dismiss();
                            EventBus.getDefault().post(new OnNewInterviewEvent((SurveyObj) mObject));
                        }
                    });
                    break;
                case MODIFY_INTERVIEW:
                    convertView.setOnClickListener(new OnClickListener() {
                        @Override public void onClick(View view) {
                            popup.dismiss();
                            if (mObject instanceof SurveyObj) {
                                EventBus.getDefault().post(new OnModifyInterviewEvent((SurveyObj) mObject));
                            } else if (mObject instanceof Interview) {
                                EventBus.getDefault().post(new OnModifyOneInterviewEvent((Interview) mObject));
                            }
                        }
                    });
                    break;
                case VIEW_QUOTAS:
                    convertView.setOnClickListener(new OnClickListener() {
                        @Override public void onClick(View view) {
                            popup.dismiss();
                            EventBus.getDefault().post(new OnViewQuotaEvent((SurveyObj) mObject));
                        }
                    });
                    break;
                case REMOVE_SURVEY:
                    convertView.setOnClickListener(new OnClickListener() {
                        @Override public void onClick(View view) {
                            popup.dismiss();
                            EventBus.getDefault().post(new OnRemoveSurveyEvent((SurveyObj) mObject));
                        }
                    });
                    break;
                case KIOSQUE:
                    convertView.setOnClickListener(new OnClickListener() {
                        @Override public void onClick(View view) {
                            popup.dismiss();
                            EventBus.getDefault().post(new OnKiosqueEvent((SurveyObj) mObject));
                        }
                    });
                    break;
                // Unlike the other rows, this one leaves the popup open; a tap anywhere on the row
                // flips the switch, and the switch's listener below stores or clears the id.
                case KIOSQUE_STARTUP:
                    convertView.setOnClickListener(new OnClickListener() {
                        @Override public void onClick(View v) {
                            finalHolder.mSwichKiosque.toggle();
                        }
                    });

                    // Checking stores this survey's id as the startup kiosque and unchecking
                    // clears it; other survey rows show the change the next time their getView
                    // runs and reads the stored id.
                    finalHolder.mSwichKiosque.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                KiosqueSyncUtils.saveStartupKiosqueId(((SurveyObj) mObject).getId());
                            } else {
                                KiosqueSyncUtils.clearStartupKiosqueId();
                            }
                        }
                    });
                    break;
                case EDIT_CONNECTION:
                    convertView.setOnClickListener(new OnClickListener() {
                        @Override public void onClick(View view) {
                            popup.dismiss();
                            EventBus.getDefault().post(new OnEditConnectionEvent((Server) mObject));
                        }
                    });
                    break;
                case REMOVE_CONNECTION:
                    convertView.setOnClickListener(new OnClickListener() {
                        @Override public void onClick(View view) {
                            popup.dismiss();
                            EventBus.getDefault().post(new OnRemoveConnectionEvent((Server) mObject));
                        }
                    });
                    break;
                case REMOVE_INTERVIEW:
                    convertView.setOnClickListener(new OnClickListener() {
                        @Override public void onClick(View view) {
                            popup.dismiss();
                            EventBus.getDefault().post(new OnRemoveInterviewEvent((Interview) mObject));
                        }
                    });
                    break;
                case REFRESH_RESOURCES:
                    convertView.setOnClickListener(new OnClickListener() {
                        @Override public void onClick(View view) {
                            popup.dismiss();
                            EventBus.getDefault().post(new OnRefreshResourcesEvent((SurveyObj) mObject));
                        }
                    });
                    break;
                case REFRESH_SURVEY:
                    convertView.setOnClickListener(new OnClickListener() {
                        @Override public void onClick(View view) {
                            popup.dismiss();
                            EventBus.getDefault().post(new OnRefreshSurveyEvent((SurveyObj) mObject));
                        }
                    });
                    break;
                }
            }

            return convertView;
        }

        /**
         * Decides per row whether the action applies. For a survey, MODIFY_INTERVIEW needs at
         * least one unsynchronized interview, VIEW_QUOTAS needs non-null quotas of length above
         * zero, and both kiosque actions need auto sync on. Every other survey action, and every
         * action for a server or interview, is enabled.
         */
        @Override public boolean isEnabled(int position) {
            MoreActionView.ACTION action = mACTIONs.get(position);
            if (mObject instanceof SurveyObj) {
                SurveyObj object = (SurveyObj) mObject;
                if (action == MoreActionView.ACTION.MODIFY_INTERVIEW) {
                    // Opens a new session on the application database and lists interviews
                    // matching the survey's server id and survey id that are not synchronized.
                    // With two such interviews the row is enabled, with none it is disabled.
                    // RowView runs the same query for its count, so the number on the row and this
                    // state agree.
                    SQLiteDatabase writableDatabase = BratenixApplication.getDatabase();
                    DaoMaster daoMaster = new DaoMaster(writableDatabase);
                    DaoSession daoSession = daoMaster.newSession();
                    List<Interview> interviews = daoSession.getInterviewDao().queryBuilder().where(InterviewDao.Properties.ServerId.eq(object.getServerId()), InterviewDao.Properties.SurveyId.eq(object.getSurvey_id()), InterviewDao.Properties.IsSynchronized.eq(false))
                            .list();

                    return interviews.size() > 0;
                } else if (action == MoreActionView.ACTION.VIEW_QUOTAS) {
                    return !(object.getQuotas() == null || object.getQuotas().length() <= 0);
                } else if (action == MoreActionView.ACTION.KIOSQUE || action == MoreActionView.ACTION.KIOSQUE_STARTUP) {
                    return KiosqueSyncUtils.isAutoSyncEnabled();
                }
            } else {
                return true;
            }

            // Reached for the survey actions not tested above, such as NEW_INTERVIEW or
            // REMOVE_SURVEY.
            return true;
        }
    }

    public MoreActionView(Context context) {
        this(context, null);
    }

    public MoreActionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here, so the layout is inflated and bound whether the view is
     * built in code or from XML.
     */
    public MoreActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflation must come before bind, which finds iv_expand among this view's new children.
        inflate(getContext(), R.layout.view_more_action, this);
        ButterKnife.bind(this);

        mIvExpand.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                showPopupWindow(v.getContext());
            }
        });
    }

    /**
     * Builds a new ListView and popup on each tap, so nothing is kept from an earlier popup; one
     * of the initFor methods must already have created the adapter.
     */
    private void showPopupWindow(Context context) {
        ListView view = (ListView) LayoutInflater.from(context).inflate(R.layout.listview, null, false);

        // WRAP_CONTENT sizes the popup to the list. The adapter is handed this popup before the
        // list is attached, so every click handler dismisses this window rather than an older one.
        final PopupWindow popup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // set adapter
        mActionSpinnerAdapter.setPopup(popup);
        view.setAdapter(mActionSpinnerAdapter);
        popup.setContentView(view);
        // With outside touches allowed and focus taken, a tap outside the list closes the popup.
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        // Anchored directly below the expand icon with no offset.
        popup.showAsDropDown(mIvExpand, 0, 0);
    }

    /**
     * List order is display order: survey actions first, the kiosque pair together, and removal
     * last.
     */
    public void initForSurvey(SurveyObj survey) {
        List<MoreActionView.ACTION> list = new ArrayList<>();
        list.add(MoreActionView.ACTION.NEW_INTERVIEW);
        list.add(MoreActionView.ACTION.MODIFY_INTERVIEW);
        list.add(MoreActionView.ACTION.VIEW_QUOTAS);
        list.add(MoreActionView.ACTION.KIOSQUE);
        list.add(MoreActionView.ACTION.KIOSQUE_STARTUP);
        list.add(MoreActionView.ACTION.REFRESH_RESOURCES);
        list.add(MoreActionView.ACTION.REFRESH_SURVEY);
        list.add(MoreActionView.ACTION.REMOVE_SURVEY);
        mActionSpinnerAdapter = new ActionSpinnerAdapter(getContext(), MoreActionView.RES_ID, list, survey);
    }

    /**
     * A server offers only edit and remove, both always enabled because isEnabled restricts survey
     * rows only.
     */
    public void initForServer(Server server) {
        List<MoreActionView.ACTION> list = new ArrayList<>();
        list.add(MoreActionView.ACTION.EDIT_CONNECTION);
        list.add(MoreActionView.ACTION.REMOVE_CONNECTION);
        mActionSpinnerAdapter = new ActionSpinnerAdapter(getContext(), MoreActionView.RES_ID, list, server);
    }

    /**
     * An interview offers modify and remove; MODIFY_INTERVIEW here posts the single-interview
     * event, not the survey one.
     */
    public void initForInterview(Interview interview) {
        List<MoreActionView.ACTION> list = new ArrayList<>();
        list.add(MoreActionView.ACTION.MODIFY_INTERVIEW);
        list.add(MoreActionView.ACTION.REMOVE_INTERVIEW);
        mActionSpinnerAdapter = new ActionSpinnerAdapter(getContext(), MoreActionView.RES_ID, list, interview);
    }
}
