/*
 * Models the rows of a survey list as subclasses that each wrap one payload (a survey, server,
 * quota, interview, or a title or element id string) together with an ItemType and a string stable
 * id derived from that payload. Each subclass defines value equality over its own fields, so two
 * rows built from equal data compare equal. The shared ItemFactory turns an integer view type,
 * compared against ItemType ordinals, into a binding inflated under the parent and then into the
 * matching view holder. createViewHolder always builds the binding through createBinding with the
 * same view type, so the layout and holder chosen for a type stay in step.
 */
package app.survey.items;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.quota.Quota;
import app.ui.base.BaseViewHolder;
import app.ui.binding.MoreActionItemBinding;
import app.ui.binding.QuadTextBinding;
import app.ui.binding.SwitchRowBinding;
import app.ui.binding.TextRowBinding;
import app.ui.binding.TextViewBinding;
import app.ui.list.ItemType;

import com.bratenix.sdk.core.entities.Interview;
import com.bratenix.sdk.core.entities.Server;
import com.bratenix.sdk.core.entities.Survey;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import androidx.viewbinding.ViewBinding;

import viewholders.FooterItemViewHolder;
import viewholders.HeaderItemViewHolder;
import viewholders.QuotaHeaderViewHolder;
import viewholders.QuotaItemViewHolder;
import viewholders.ServerItemViewHolder;
import viewholders.SurveyInterviewViewHolder;
import viewholders.SurveyItemViewHolder;

public abstract class SurveyListItem {
	/**
	 * Shared factory instance; ItemFactory holds no state, so one instance serves every caller.
	 */
	public final static ItemFactory factory = new ItemFactory(null);

	/**
	 * Built by each subclass from its payload (an entity id, a quota hash, or a string's
	 * hashCode), always converted with String.valueOf.
	 */
	private final String stableId;

	/**
	 * The raw payload; null for FooterItem and QuotaHeaderItem, and the title string itself for
	 * HeaderItem and ErrorItem.
	 */
	private final Object item;

	private final ItemType type;

	private SurveyListItem(String stableId, Object item, ItemType type) {
		this.stableId = stableId;
		this.item = item;
		this.type = type;
	}

	/**
	 * Entry point used by every subclass's super call; the marker argument is ignored and every
	 * shown caller passes null.
	 */
	public SurveyListItem(String stableId, Object item, ItemType type, DefaultConstructorMarker marker) {
		this(stableId, item, type);
	}

	public final Object getItem() {
		return item;
	}

	public final ItemType getType() {
		return type;
	}

	public static final class SurveyItem extends SurveyListItem {
		private final boolean isLast;

		private final Survey survey;

		public SurveyItem(Survey itemElem, boolean isLast) {
			// The stable id is the survey's id as a string, so two SurveyItems for the same survey
			// share a stable id even when isLast differs.
			super(String.valueOf(itemElem.getId()), itemElem, ItemType.SURVEY_TYPE, null);
			Intrinsics.checkNotNullParameter(itemElem, "itemElem");
			this.survey = itemElem;
			this.isLast = isLast;
		}

		public final boolean isLast() {
			return this.isLast;
		}

		public boolean equals(Object o) {
			if (this == o)
				return true;
			if (!(o instanceof SurveyItem))
				return false;
			SurveyItem other = (SurveyItem) o;
			if (!Intrinsics.areEqual(this.survey, other.survey))
				return false;
			// isLast takes part in equality, so a survey that moves from last to not-last position
			// yields a row that compares unequal to its previous version.
			if (this.isLast != other.isLast)
				return false;
			return true;
		}

		public int hashCode() {
			int result = this.survey.hashCode();
			// Example: a survey hash of 10 with isLast true gives 10 * 31 + 1 = 311, and 310 when
			// isLast is false.
			result = result * 31 + (this.isLast ? 1 : 0);
			return result;
		}

		public String toString() {
			return "SurveyItem(itemElem=" + this.survey + //
					", isLast=" + this.isLast + ')';
		}
	}

	public static final class ServerItem extends SurveyListItem {
		private final boolean isLast;

		private final Server server;

		public ServerItem(Server server, boolean isLast) {
			// As with SurveyItem, the stable id comes from the server id alone, while equality
			// also compares isLast.
			super(String.valueOf(server.getId()), server, ItemType.SERVER_TYPE, null);
			Intrinsics.checkNotNullParameter(server, "server");
			this.server = server;
			this.isLast = isLast;
		}

		public final boolean isLast() {
			return this.isLast;
		}

		public boolean equals(Object o) {
			if (this == o)
				return true;
			if (!(o instanceof ServerItem))
				return false;
			ServerItem other = (ServerItem) o;
			if (!Intrinsics.areEqual(this.server, other.server))
				return false;
			if (this.isLast != other.isLast)
				return false;
			return true;
		}

		public int hashCode() {
			int result = this.server.hashCode();
			result = result * 31 + (this.isLast ? 1 : 0);
			return result;
		}

		public String toString() {
			return "ServerItem(server=" + this.server + ", isLast=" + this.isLast + ')';
		}
	}

	public static final class QuotaItem extends SurveyListItem {
		private final Quota quota;

		public QuotaItem(Quota quota) {
			// Quota supplies no id here, so the stable id is its hashCode; two quotas that are
			// equal get the same stable id as long as Quota's hashCode is consistent with its
			// equals.
			super(String.valueOf(quota.hashCode()), quota, ItemType.QUOTA_TYPE, null);
			Intrinsics.checkNotNullParameter(quota, "quota");
			this.quota = quota;
		}

		public boolean equals(Object o) {
			if (this == o)
				return true;
			if (!(o instanceof QuotaItem))
				return false;
			QuotaItem other = (QuotaItem) o;
			if (!Intrinsics.areEqual(this.quota, other.quota))
				return false;
			return true;
		}

		public int hashCode() {
			int result = this.quota.hashCode();
			return result;
		}

		public String toString() {
			return "QuotaItem(quota=" + this.quota + ')';
		}
	}

	public static final class InterviewItem extends SurveyListItem {
		private final String description;

		private final Interview interview;

		public InterviewItem(Interview interview, String description) {
			// The stable id is the interview id, but equality also compares description, so
			// changing only the description gives an unequal row with the same stable id.
			super(String.valueOf(interview.getId()), interview, ItemType.INTERVIEW_TYPE, null);
			Intrinsics.checkNotNullParameter(interview, "interview");
			this.interview = interview;
			this.description = description;
		}

		public final String getDescription() {
			return this.description;
		}

		public boolean equals(Object o) {
			if (this == o)
				return true;
			if (!(o instanceof InterviewItem))
				return false;
			InterviewItem other = (InterviewItem) o;
			if (!Intrinsics.areEqual(this.interview, other.interview))
				return false;
			if (!Intrinsics.areEqual(this.description, other.description))
				return false;
			return true;
		}

		public int hashCode() {
			int result = this.interview.hashCode();
			// A null description contributes 0; for example an interview hash of 2 with a null
			// description gives 2 * 31 + 0 = 62.
			result = result * 31 + (this.description == null ? 0 : this.description.hashCode());
			return result;
		}

		public String toString() {
			return "InterviewItem(interview=" + this.interview + ", description=" + this.description + ')';
		}
	}

	public static final class FooterItem extends SurveyListItem {
		private final String elementId;

		public FooterItem() {
			// Mask 1 makes the marker constructor substitute "footer", so the null passed here is
			// never checked or stored.
			this(null, 1, null);
		}

		public FooterItem(String elementId) {
			// The payload is null; only elementId, hashed into the stable id, identifies the
			// footer row.
			super(String.valueOf(elementId.hashCode()), null, ItemType.FOOTER_TYPE, null);
			Intrinsics.checkNotNullParameter(elementId, "elementId");
			this.elementId = elementId;
		}

		/** Uses "footer" as the element id when bit 1 of mask is set. */
		public FooterItem(String elementId, int mask, DefaultConstructorMarker marker) {
			this((mask & 1) != 0 ? "footer" : elementId);
		}

		public boolean equals(Object o) {
			if (this == o)
				return true;
			if (!(o instanceof FooterItem))
				return false;
			FooterItem other = (FooterItem) o;
			if (!Intrinsics.areEqual(this.elementId, other.elementId))
				return false;
			return true;
		}

		public int hashCode() {
			int result = this.elementId.hashCode();
			return result;
		}

		public String toString() {
			return "FooterItem(elementId=" + this.elementId + ')';
		}
	}

	public static final class QuotaHeaderItem extends SurveyListItem {
		private final String elementId;

		public QuotaHeaderItem() {
			// Mask 1 selects the default element id "quotas_header" in place of the null.
			this(null, 1, null);
		}

		public QuotaHeaderItem(String elementId) {
			// Like FooterItem, this row carries no payload and is identified only by elementId.
			super(String.valueOf(elementId.hashCode()), null, ItemType.QUOTA_HEADER_TYPE, null);
			Intrinsics.checkNotNullParameter(elementId, "elementId");
			this.elementId = elementId;
		}

		/** Uses "quotas_header" as the element id when bit 1 of mask is set. */
		public QuotaHeaderItem(String elementId, int mask, DefaultConstructorMarker marker) {
			this((mask & 1) != 0 ? "quotas_header" : elementId);
		}

		public boolean equals(Object o) {
			if (this == o)
				return true;
			if (!(o instanceof QuotaHeaderItem))
				return false;
			QuotaHeaderItem other = (QuotaHeaderItem) o;
			if (!Intrinsics.areEqual(this.elementId, other.elementId))
				return false;
			return true;
		}

		public int hashCode() {
			int result = this.elementId.hashCode();
			return result;
		}

		public String toString() {
			return "QuotaHeaderItem(elementId=" + this.elementId + ')';
		}
	}

	public static final class ErrorItem extends SurveyListItem {
		private final String title;

		public ErrorItem(String title) {
			// Error rows use NO_DATA_TYPE, which has no branch of its own in ItemFactory, so they
			// fall through to a HeaderItemViewHolder over a TextViewBinding.
			super(String.valueOf(title.hashCode()), title, ItemType.NO_DATA_TYPE, null);
			Intrinsics.checkNotNullParameter(title, "title");
			this.title = title;
		}

		public boolean equals(Object o) {
			if (this == o)
				return true;
			if (!(o instanceof ErrorItem))
				return false;
			ErrorItem other = (ErrorItem) o;
			if (!Intrinsics.areEqual(this.title, other.title))
				return false;
			return true;
		}

		public int hashCode() {
			int result = this.title.hashCode();
			return result;
		}

		public String toString() {
			return "ErrorItem(title=" + this.title + ')';
		}
	}

	/**
	 * View types are compared to ItemType ordinals, so reordering the ItemType constants changes
	 * which integer selects which layout and holder.
	 */
	public static final class ItemFactory {
		private ItemFactory() {
		}

		/**
		 * Every branch inflates with attachToRoot false, so the parent's layout params are applied
		 * without adding the view to the parent yet.
		 */
		private final ViewBinding createBinding(int viewType, ViewGroup parent) {
			ViewBinding binding;
			if (viewType == ItemType.HEADER_TYPE.ordinal()) {
				binding = TextViewBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
				Intrinsics.checkNotNullExpressionValue(binding, "inflate(\n               \u2026, false\n                )");
			} else if (viewType == ItemType.FOOTER_TYPE.ordinal()) {
				binding = SwitchRowBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
				Intrinsics.checkNotNullExpressionValue(binding, "inflate(\n               \u2026, false\n                )");
			} else if (viewType == ItemType.SURVEY_TYPE.ordinal() || //
					viewType == ItemType.SERVER_TYPE.ordinal() || //
					viewType == ItemType.INTERVIEW_TYPE.ordinal()) {
				// Survey, server and interview rows all inflate MoreActionItemBinding; only the
				// holder chosen in createViewHolder tells them apart.
				binding = MoreActionItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
				Intrinsics.checkNotNullExpressionValue(binding, "inflate(\n               \u2026  false\n                )");
			} else if (viewType == ItemType.QUOTA_TYPE.ordinal()) {
				binding = QuadTextBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
				Intrinsics.checkNotNullExpressionValue(binding, "inflate(\n               \u2026, false\n                )");
			} else if (viewType == ItemType.QUOTA_HEADER_TYPE.ordinal()) {
				binding = TextRowBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
				Intrinsics.checkNotNullExpressionValue(binding, "inflate(\n               \u2026, false\n                )");
			} else {
				// Fallback for any view type not matched above, including NO_DATA_TYPE and values
				// that are no ItemType ordinal.
				binding = TextViewBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
				Intrinsics.checkNotNullExpressionValue(binding, "{\n                    He\u2026      )\n                }");
			}

			return binding;
		}

		/**
		 * Public constructor taking an ignored marker; the static factory field is created through
		 * it with null.
		 */
		public ItemFactory(DefaultConstructorMarker defaultConstructorMarker) {
			this();
		}

		/**
		 * Each branch passes the same viewType to createBinding, so HEADER_TYPE and any unmatched
		 * value both get a HeaderItemViewHolder over TextViewBinding. Example: the SERVER_TYPE
		 * ordinal yields a ServerItemViewHolder wrapping MoreActionItemBinding.
		 */
		public final BaseViewHolder<ViewBinding> createViewHolder(int viewType, ViewGroup parent) {
			BaseViewHolder<ViewBinding> holder;
			Intrinsics.checkNotNullParameter(parent, "parent");
			if (viewType == ItemType.HEADER_TYPE.ordinal())
				holder = new HeaderItemViewHolder<>(createBinding(viewType, parent));
			else if (viewType == ItemType.FOOTER_TYPE.ordinal())
				holder = new FooterItemViewHolder<>(createBinding(viewType, parent));
			else if (viewType == ItemType.SURVEY_TYPE.ordinal())
				holder = new SurveyItemViewHolder<>(createBinding(viewType, parent));
			else if (viewType == ItemType.SERVER_TYPE.ordinal())
				holder = new ServerItemViewHolder<>(createBinding(viewType, parent));
			else if (viewType == ItemType.QUOTA_TYPE.ordinal())
				holder = new QuotaItemViewHolder<>(createBinding(viewType, parent));
			else if (viewType == ItemType.QUOTA_HEADER_TYPE.ordinal())
				holder = new QuotaHeaderViewHolder<>(createBinding(viewType, parent));
			else if (viewType == ItemType.INTERVIEW_TYPE.ordinal())
				holder = new SurveyInterviewViewHolder<>(createBinding(viewType, parent));
			else
				holder = new HeaderItemViewHolder<>(createBinding(viewType, parent));

			return holder;
		}
	}

	public static final class HeaderItem extends SurveyListItem {
		private final String title;

		public HeaderItem(String title) {
			// The title serves as the payload and, through its hashCode, as the stable id, so two
			// headers with the same text share both.
			super(String.valueOf(title.hashCode()), title, ItemType.HEADER_TYPE, null);
			Intrinsics.checkNotNullParameter(title, "title");
			this.title = title;
		}

		public boolean equals(Object o) {
			if (this == o)
				return true;
			if (!(o instanceof HeaderItem))
				return false;
			HeaderItem other = (HeaderItem) o;
			if (!Intrinsics.areEqual(this.title, other.title))
				return false;
			return true;
		}

		public int hashCode() {
			int result = this.title.hashCode();
			return result;
		}

		public String toString() {
			return "HeaderItem(title=" + this.title + ')';
		}
	}
}
