/*
 * Backs an expandable list of student groups with a check box per student and a three-state check
 * image per group. Checked students sit in checkedChildren keyed by student id, and each group's
 * state in groupCheckedStateMap is recomputed from it whenever a group row is drawn or a child box
 * changes. In radio mode checking a student drops all others and makes it the target, and group
 * rows get no click handler. Otherwise a group's check area checks all its students, or unchecks
 * them all when every one is already checked. Callers read the choice with getCheckedChildren or
 * getTarget.
 */
package com.cn.rallazo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.landerix.Bean_Target;
import com.cn.landerix.Target;
import com.cn.zalvavel.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Adapter_elv extends BaseExpandableListAdapter {
	/**
	 * Fixed at construction; when true, only one student across all groups can be checked.
	 */
	private boolean isRadio;
	private Target target;
	private List<Bean_Target> dataList;
	/**
	 * Keyed by student id, so a student listed in two groups is checked or unchecked in both at
	 * once.
	 */
	private Map<String, Target> checkedChildren = new HashMap<>();
	// group state: 1 = checked, 2 = partially checked, 3 = unchecked
	private Map<String, Integer> groupCheckedStateMap = new HashMap<>();
	private LayoutInflater inflater;

	public Adapter_elv(Context context, List<Bean_Target> dataList, boolean isRadio) {
		this.dataList = dataList;
		this.isRadio = isRadio;
		this.inflater = LayoutInflater.from(context);
	}
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		Bean_Target groupItem = dataList.get(groupPosition);
		// Returns null for a group with no members, and getChildrenCount reports 0 for such a
		// group.
		return (groupItem == null || groupItem.getMembers() == null || groupItem.getMembers().isEmpty()) ? null : groupItem.getMembers().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder viewHolder;
		Bean_Target.Student childrenItem = (Bean_Target.Student) getChild(groupPosition, childPosition);
		if (convertView == null) {
			viewHolder = new ChildViewHolder();
			convertView = inflater.inflate(R.layout.item_check_c, null);
			viewHolder.childrenNameTV = (TextView) convertView.findViewById(R.id.children_name);
			viewHolder.childrenCB = (CheckBox) convertView.findViewById(R.id.children_cb);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ChildViewHolder) convertView.getTag();
		}
		viewHolder.childrenNameTV.setText(childrenItem.getStudentName());
		// A fresh Target is made on each bind and the listener captures it, so a reused box always
		// acts on the student it now shows.
		final Target t = new Target(childrenItem.getClassId(), childrenItem.getStudentId(), childrenItem.getStudentName());
		// Attached before the setChecked calls below, so syncing a reused box from checkedChildren
		// also runs this listener whenever the box's state differs; such a change is ignored.
		viewHolder.childrenCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked == checkedChildren.containsKey(t.getStudentId())) {
					return;
				}
				if (isChecked) {
					// Clearing first leaves only this student checked, and other groups show the
					// change after the redraw below.
					if (isRadio) {
						target = t;
						checkedChildren.clear();
						checkedChildren.put(t.getStudentId(), t);
					} else {
						checkedChildren.put(t.getStudentId(), t);
					}
				} else {
					// Any uncheck clears target, but in multi mode target is never set, so this
					// only matters in radio mode.
					target = null;
					checkedChildren.remove(t.getStudentId());
				}
				// 构建该分组的状态
				setGroupItemCheckedState(dataList.get(groupPosition));
				// Redraws every row, so the group images and the boxes of other students follow
				// the updated map.
				notifyDataSetChanged();
			}
		});

		if (checkedChildren.containsKey(t.getStudentId())) {
			viewHolder.childrenCB.setChecked(true);
		} else {
			viewHolder.childrenCB.setChecked(false);
		}

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		Bean_Target groupItem = dataList.get(groupPosition);
		return (groupItem == null || groupItem.getMembers() == null || groupItem.getMembers().isEmpty()) ? 0 : groupItem.getMembers().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return dataList == null ? null : dataList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupViewHolder viewHolder;
		// The group's state is worked out from checkedChildren each time it is drawn.
		try {
			Bean_Target groupItem = dataList.get(groupPosition);
			if (convertView == null) {
				viewHolder = new GroupViewHolder();
				convertView = inflater.inflate(R.layout.item_check_p, null);
				viewHolder.iv_expanded = (ImageView) convertView.findViewById(R.id.iv_expanded);
				viewHolder.groupNameTV = (TextView) convertView.findViewById(R.id.group_name);
				viewHolder.groupCBImg = (ImageView) convertView.findViewById(R.id.group_cb_img);
				viewHolder.groupCBLayout = (LinearLayout) convertView.findViewById(R.id.cb_layout);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (GroupViewHolder) convertView.getTag();
			}
			if (!isExpanded)
				viewHolder.iv_expanded.setImageResource(R.drawable.icon_down);
			else
				viewHolder.iv_expanded.setImageResource(R.drawable.icon_up);
			// Only multi mode gets the group click handler, and a new one bound to this group's
			// bean is attached on each bind.
			if (!isRadio) {
				viewHolder.groupCBLayout.setOnClickListener(new GroupCBLayoutOnClickListener(groupItem));
			}
			viewHolder.groupNameTV.setText(groupItem.getGroupName());
			// Storing the state first means the lookup below always finds the key, so unboxing
			// never meets a missing value.
			setGroupItemCheckedState(groupItem);
			int state = groupCheckedStateMap.get(groupItem.getGroupId());
			switch (state) {
				case 1:
					viewHolder.groupCBImg.setImageResource(R.drawable.ck_checked);
					break;
				case 2:
					viewHolder.groupCBImg.setImageResource(R.drawable.ck_partial_checked);
					break;
				case 3:
					viewHolder.groupCBImg.setImageResource(R.drawable.ck_unchecked);
					break;
			}
		} catch (Exception e) {
		}
		return convertView;
	}
	@Override
	public boolean hasStableIds() {
		// The ids are plain positions, so they do not stay the same when the data changes.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Rows are not selectable, so choices go only through each child's CheckBox listener.
		return false;
	}

	/**
	 * Counts this group's members found in checkedChildren. With 5 members, 2 checked gives state
	 * 2, all 5 gives 1, and none gives 3. A group with no members is always 3.
	 */
	private void setGroupItemCheckedState(Bean_Target groupItem) {
		List<Bean_Target.Student> childrenItems = groupItem.getMembers();
		if (childrenItems != null && !childrenItems.isEmpty()) {
			int checkedCount = 0;
			for (Bean_Target.Student childrenItem : childrenItems) {
				if (checkedChildren.containsKey(childrenItem.getStudentId())) {
					checkedCount++;
				}
			}
			int state;
			if (checkedCount == 0) {
				state = 3;
			} else if (checkedCount == childrenItems.size()) {
				state = 1;
			} else {
				state = 2;
			}
			groupCheckedStateMap.put(groupItem.getGroupId(), state);
		} else {
			groupCheckedStateMap.put(groupItem.getGroupId(), 3);
		}
	}

	/**
	 * Returns the live map, so changes a caller makes show up in the rows after the next redraw.
	 */
	public Map<String, Target> getCheckedChildren() {
		return checkedChildren;
	}
	/**
	 * Leaves target as it is; the redraw works out the group icons again.
	 */
	public void clearChildren(){
		this.checkedChildren.clear();
		notifyDataSetChanged();
	}
	static final class GroupViewHolder {
		ImageView iv_expanded;
		TextView groupNameTV;
		ImageView groupCBImg;
		LinearLayout groupCBLayout;
	}

	static final class ChildViewHolder {
		TextView childrenNameTV;
		CheckBox childrenCB;
	}

	/**
	 * Toggles a whole group. With 3 members and 1 checked, a click adds the other 2 and sets state
	 * 1, and a second click removes all 3 and sets state 3.
	 */
	public class GroupCBLayoutOnClickListener implements View.OnClickListener {

		private Bean_Target groupItem;

		public GroupCBLayoutOnClickListener(Bean_Target groupItem) {
			this.groupItem = groupItem;
		}

		@Override
		public void onClick(View v) {
			List<Bean_Target.Student> childrenItems = groupItem.getMembers();
			if (childrenItems != null && !childrenItems.isEmpty()) {
				int checkedCount = 0;
				for (Bean_Target.Student childrenItem : childrenItems) {
					if (checkedChildren.containsKey(childrenItem.getStudentId())) {
						checkedCount++;
					}
				}
				boolean checked;
				if (checkedCount == childrenItems.size()) {
					checked = false;
					groupCheckedStateMap.put(groupItem.getGroupId(), 3);
				} else {
					checked = true;
					groupCheckedStateMap.put(groupItem.getGroupId(), 1);
				}
				for (Bean_Target.Student childrenItem : childrenItems) {
					String holderKey = childrenItem.getStudentId();
					Target t = new Target(childrenItem.getClassId(), childrenItem.getStudentId(), childrenItem.getStudentName());
					if (checked) {
						// Keeps the Target already stored for a student who was checked before.
						if(!checkedChildren.containsKey(holderKey)){
							checkedChildren.put(t.getStudentId(), t);
						}
					} else {
						checkedChildren.remove(holderKey);
					}
				}
				notifyDataSetChanged();
			} else {
				groupCheckedStateMap.put(groupItem.getGroupId(), 3);
			}
		}
	}

	/**
	 * Returns the student last checked in radio mode, or null after an uncheck or clearStudentId.
	 */
	public Target getTarget() {
		return target;
	}
	/**
	 * Clears only target; the checked students stay in checkedChildren.
	 */
	public void clearStudentId(){
		this.target=null;
	}
}
