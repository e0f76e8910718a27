/*
 * Shows a tree of Node objects as a flat list: allsCache holds every node in display order, and
 * alls holds the visible subset, rebuilt from expanded state by filterNode or setExpandLevel.
 * Tapping a branch row toggles it and refilters. Tapping a "C" leaf either opens the person's
 * profile or passes the contact to a picker activity, depending on EimApplication.state and
 * loadTag. Branch rows show an "[online/total]" count of "C" leaves below them, which checkNum
 * accumulates in the length and online fields after getView zeroes them. Ticking a check box sets
 * every descendant the same way, and checkList can preset "C" rows.
 */
package com.miretor.eim.contact.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miretor.eim.EimApplication;
import com.miretor.eim.R;
import com.miretor.eim.chat.util.Iutils;
import com.miretor.eim.contact.activity.AddDiscussMemberActivity;
import com.miretor.eim.contact.activity.AddFriendActivity;
import com.miretor.eim.contact.activity.AddGroupMemberActivity;
import com.miretor.eim.contact.activity.CreateDiscussActivity;
import com.miretor.eim.contact.activity.CreateGroupActivity;
import com.miretor.eim.contact.bean.PersonInfoBean;
import com.miretor.eim.home.ContactsFragment;
import com.miretor.eim.store.dao.ContactDao;
import com.miretor.eim.user.other.PeopleInformation;
import com.miretor.eim.utils.CommonUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class TreeAdapter extends BaseAdapter {
	private Context con;
	private LayoutInflater lif;
	/**
	 * Full node list in display order; index 0 is skipped whenever alls is rebuilt.
	 */
	private List<Node> allsCache = null;
	/**
	 * Visible rows; cleared and refilled in place, so the caller's list object is changed.
	 */
	private List<Node> alls = null;
	private TreeAdapter oThis = this;
	/**
	 * Adapter-wide switch; a row shows its check box only when this and the node's own hasCheckBox
	 * are both true.
	 */
	private boolean hasCheckBox = false;
	/**
	 * The value -1 means no icon was set, and the expand indicator then keeps whatever image it
	 * already had.
	 */
	private int expandedIcon = -1;
	private int collapsedIcon = -1;
	/**
	 * Running totals that checkNum adds to for the row being bound; since they are fields, getView
	 * must zero them before each count.
	 */
	private int length=0;
	private int online=0;
	/**
	 * User ids to preset as checked; setChecked applies it to "C" rows only while it is non-empty.
	 */
	public List<String> checkList=new LinkedList<String>();
	
	public TreeAdapter(Context context, List<Node> alls, List<Node> allsCache) {
		this.con = context;
		this.lif = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.alls = alls;
		this.allsCache = allsCache;
	}

	/**
	 * Sets the flag on the node and recursively on every descendant, so ticking a branch ticks
	 * every node below it.
	 */
	private void checkNode(Node node, boolean isChecked) {
		node.setChecked(isChecked);
		for (int i = 0; i < node.getChildren().size(); i++) {
			checkNode(node.getChildren().get(i), isChecked);
		}
	}

	/**
	 * Scans allsCache rather than alls, so checked nodes inside collapsed branches are returned
	 * too.
	 */
	public List<Node> getSeletedNodes() {
		List<Node> nodes = new ArrayList<Node>();
		for (int i = 0; i < allsCache.size(); i++) {
			Node n = allsCache.get(i);
			if (n.isChecked()) {
				nodes.add(n);
			}
		}
		return nodes;
	}

	public void clearSeletedNodes() {
		for (int i = 0; i < allsCache.size(); i++) {
			Node n = allsCache.get(i);
			if (n.isChecked()) {
				n.setChecked(false);
			}
		}
	}

	/**
	 * Keeps a node when isParentCollapsed is false or it is a root; the loop starts at 1, so
	 * allsCache index 0 never becomes visible.
	 */
	private void filterNode() {
		alls.clear();
		for (int i = 1; i < allsCache.size(); i++) {// 依次判断与之前父节点的状态
			Node n = allsCache.get(i);
			if (!n.isParentCollapsed() || n.isRoot()) {
				alls.add(n);
			}
		}
	}
	 public void setCheckBox(boolean hasCheckBox){
       this.hasCheckBox=hasCheckBox;
	  }

	public void setExpandedCollapsedIcon(int expandedIcon, int collapsedIcon) {
		this.expandedIcon = expandedIcon;
		this.collapsedIcon = collapsedIcon;
	}

	/**
	 * Shows nodes at or above the given level, marking shallower ones expanded and those at the
	 * level collapsed. Example: level 1 shows levels 0 and 1 with level 0 expanded and level 1
	 * collapsed, and hides everything deeper.
	 */
	public void setExpandLevel(int level) {
		alls.clear();
		for (int i = 1; i < allsCache.size(); i++) {
			Node n = allsCache.get(i);
			if (n.getLevel() <= level) {
				if (n.getLevel() < level) {
					n.setExpanded(true);
				} else {
					n.setExpanded(false);
				}
				alls.add(n);
			}
		}
		this.notifyDataSetChanged();
	}

	/**
	 * A branch flips its expanded flag and alls is rebuilt. A "C" leaf with EimApplication.state
	 * true ignores fast double taps and the user's own row, then opens PeopleInformation unless
	 * oaFlag is 1; FLAG_ACTIVITY_NEW_TASK lets the start work from a non-activity context. With
	 * state false, loadTag 1 to 5 picks which picker activity receives the node value and name,
	 * and any other value does nothing.
	 */
	public void ExpandOrCollapse(int position) throws Exception {
		Node n = alls.get(position);
		if (n != null) {
			if (!n.isLeaf()) {
				n.setExpanded(!n.isExpanded());
				filterNode();
				oThis.notifyDataSetChanged();// 刷新视图
			} else {
				String reg = n.getReg();
				if("C".equals(reg)){
					//-------------------- 跳转到信息界面 -------------------------
				if (EimApplication.state) {
					if (Iutils.isFastDoubleClick() || n.getValue().equals(EimApplication.getInstance().getUid())) {
						return;
					}
					if(EimApplication.oaFlag!=1){
					try {
						Intent intent = new Intent();
						intent.setClass(con, PeopleInformation.class);
						intent.putExtra("id", n.getValue());
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						con.startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				switch (EimApplication.loadTag) {
				case 1:
					CreateGroupActivity.instance.companyUserInfo(n.getValue(), n.getDept_name());
					break;
				case 2:
					CreateDiscussActivity.instance.companyUserInfo(n.getValue(), n.getDept_name());
					break;
				case 3:
					AddFriendActivity.instance.companyUserInfo(n.getValue(), n.getDept_name());
					break;
				case 4:
					AddGroupMemberActivity.instance.companyUserInfo(n.getValue(), n.getDept_name());
					break;
				case 5:
					AddDiscussMemberActivity.instance.companyUserInfo(n.getValue(), n.getDept_name());
					break;
			   }
			 }
		   }
		}
	  }
	}
	
	@Override
	public int getCount() {
		return alls.size();
	}

	@Override
	public Object getItem(int position) {
		return alls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final Node n = alls.get(position);
		// Zeroes the totals that checkNum adds to, so each branch row counts only its own subtree.
		length=0;
		online=0;
		ViewHolder holder = null;

		if (view == null) {
			view = lif.inflate(R.layout.listview_item_tree, null);
			holder = new ViewHolder();
			holder.list_items_lay = (RelativeLayout) view.findViewById(R.id.list_items_lay);
			holder.leader_icon=(ImageView) view.findViewById(R.id.leader_icon);
			holder.ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
			holder.chbSelect = (CheckBox) view.findViewById(R.id.chbSelect);
			holder.tvText = (TextView) view.findViewById(R.id.tvText);
			holder.personNumText=(TextView) view.findViewById(R.id.person_num_text);
			holder.ivExEc = (ImageView) view.findViewById(R.id.ivExEc);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		if(n != null){
			
			// Text size falls by level, 21, 20 and 19, with level 2 and deeper sharing one style;
			// "C" rows are then overridden to size 20.
			switch (n.getLevel()) {
			case 0:
				holder.tvText.setTextSize(21);
				holder.tvText.setTextColor(con.getResources().getColor(R.color.fondlevel1));
				break;
			case 1:
				holder.tvText.setTextSize(20);
				holder.tvText.setTextColor(con.getResources().getColor(R.color.fondlevel2));
				break;
			case 2:
				holder.tvText.setTextSize(19);
				holder.tvText.setTextColor(con.getResources().getColor(R.color.fondlevel3));
				break;
			default:
				holder.tvText.setTextSize(19);
				holder.tvText.setTextColor(con.getResources().getColor(R.color.fondlevel3));
				break;
			}
			
			if("C".equals(n.getReg())){
				holder.tvText.setTextSize(20);
				holder.tvText.setTextColor(con.getResources().getColor(R.color.childnode));
			}
			
			// An icon of -1 hides the avatar. For "C" rows setChecked first syncs the node from
			// checkList; the avatar comes from ContactDao and the status badge from
			// ContactsFragment's online set.
			if (n.getIcon() == -1) {
				holder.ivIcon.setVisibility(View.GONE);
			}else if("C".equals(n.getReg())){
				setChecked(n);
				holder.ivIcon.setVisibility(View.VISIBLE);
				PersonInfoBean pib = ContactDao.getInstance().selectPersonInfo(n.getValue());
				CommonUtils.loadImageByImgLoder(holder.ivIcon, pib.getAVATAR_PATH());
				String userID=n.getValue();
				if(ContactsFragment.instance.onlineUsers.contains(userID)){   
					holder.leader_icon.setBackgroundResource(R.drawable.user_online);
					holder.leader_icon.setVisibility(View.VISIBLE);
				}else{
					holder.leader_icon.setBackgroundResource(R.drawable.user_offline);
					holder.leader_icon.setVisibility(View.VISIBLE);
				}
			}else if("P".equals(n.getReg())){
				holder.ivIcon.setVisibility(View.GONE);
			}
			holder.tvText.setText(n.getDept_name());
			
			
			// The tag carries the node so the check box listener acts on the node this view was
			// last bound to.
			holder.chbSelect.setTag(n);
			holder.chbSelect.setChecked(n.isChecked());
			if (n.hasCheckBox() && hasCheckBox) {
				holder.chbSelect.setVisibility(View.VISIBLE);
			} else {
				holder.chbSelect.setVisibility(View.GONE);
			}
			// This local shadows the length field; checkNum still updates the field.
			String length;
			if (n.isLeaf()) {
				// A "P" leaf shows a fixed "[0]" count and the expand indicator, while any other
				// leaf hides both.
				if("P".equals(n.getReg())){
					holder.personNumText.setVisibility(View.VISIBLE);
					length="[0]";
					holder.personNumText.setText(length);
					holder.ivExEc.setVisibility(View.VISIBLE);
					 if (n.isExpanded()) {
						if (expandedIcon != -1) {
							holder.ivExEc.setImageResource(expandedIcon);
						}
					} else {
						if (collapsedIcon != -1) {
							holder.ivExEc.setImageResource(collapsedIcon);
						}
					}
					 holder.leader_icon.setVisibility(View.GONE);
				}else{
				  holder.personNumText.setVisibility(View.GONE);
				  holder.ivExEc.setVisibility(View.GONE);
				}
			} else {
				// Example: a branch whose subtree holds three "C" leaves, two of them in the
				// online set, shows "[2/3]".
				List<Node> nodeList=n.getChildren();
				int leng = checkNum(nodeList);
				StringBuilder sb=new StringBuilder();
				sb.append("[").append(online).append("/").append(leng).append("]");
				String lengStr=sb.toString();
				holder.personNumText.setVisibility(View.VISIBLE);
				holder.personNumText.setText(lengStr);
				holder.ivExEc.setVisibility(View.VISIBLE);
				if (n.isExpanded()) {
					if (expandedIcon != -1) {
						holder.ivExEc.setImageResource(expandedIcon);
					}
				} else {
					if (collapsedIcon != -1) {
						holder.ivExEc.setImageResource(collapsedIcon);
					}
				}
				holder.leader_icon.setVisibility(View.GONE);
			}

			// "C" rows get fixed padding, while other rows indent 35 px per level, so level 2
			// gives 70.
			if ("C".equals(n.getReg())) {
				view.setPadding(3, 3, 3, 3);
			}else{
				view.setPadding(n.getLevel() * 35, 3, 3, 3);
			}

			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						oThis.ExpandOrCollapse(position);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			// Reads the box's state after the click, applies it to the node and all its
			// descendants, then redraws so child rows show it.
			holder.chbSelect.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Node n = (Node) v.getTag();
					oThis.checkNode(n, ((CheckBox) v).isChecked());
					oThis.notifyDataSetChanged();
				}
			});

		}
		return view;
	}
	
	/**
	 * Recurses through non-leaf nodes, adding each "C" leaf to length and each online one to
	 * online, while other leaves add nothing. It returns the field, so the result includes any
	 * earlier total unless the caller zeroed it first.
	 */
	private int checkNum(List<Node> nodeList){
		 for (int i = 0; i <nodeList.size(); i++) {
			 Node nn = nodeList.get(i);
			 if(nn.isLeaf()){
				 if("C".equals(nn.getReg())){
					 length++;
					 if(ContactsFragment.instance.onlineUsers.contains(nn.getValue())){
						 online++;
					 }
				 }
			 }else{
				 List<Node> childrenList = nn.getChildren();
				 checkNum(childrenList);
			 }
		 }
		return length;
	 }
	
	/**
	 * An empty checkList leaves the node's flag untouched; otherwise the flag becomes whether the
	 * node value is in the list.
	 */
	private void setChecked(Node node){
		if(checkList.size()!=0){
			try {
				if(CommonUtils.isItEquals(checkList, node.getValue())){
					node.setChecked(true);
				}else{
					node.setChecked(false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Cached child views of one tree row.
	 */
	private class ViewHolder {
		
		RelativeLayout list_items_lay;
		ImageView leader_icon;
		CheckBox chbSelect;
		TextView tvText;
		TextView personNumText;
		ImageView ivIcon;
		ImageView ivExEc;
	}
}
