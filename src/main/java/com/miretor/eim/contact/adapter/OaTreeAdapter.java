/*
 * Shows an organisation tree of department nodes (reg "P") and person nodes (reg "C") in a
 * ListView, with per-level text styling, online counts and optional checkboxes. allsCache holds
 * every node in tree order. alls is the visible subset that getCount, getItem and getView read,
 * and filterNode or setExpandLevel rebuild it in place from allsCache. Row clicks go to
 * ExpandOrCollapse and checkbox clicks go to checkNode, and both end in notifyDataSetChanged so
 * getView redraws every row. getView also shares the length and online fields with checkNum as
 * scratch counters.
 */
package com.miretor.eim.contact.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miretor.eim.R;
import com.miretor.eim.contact.bean.PersonInfoBean;
import com.miretor.eim.home.ContactsFragment;
import com.miretor.eim.store.dao.ContactDao;
import com.miretor.eim.utils.CommonUtils;
import com.miretor.eim.utils.EimLoger;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class OaTreeAdapter extends BaseAdapter
{

	private class ViewHolder
	{
		RelativeLayout list_items_lay;
		ImageView leader_icon;
		ImageView ivIcon;
		CheckBox chbSelect;
		TextView tvText;
		TextView personNumText;
		ImageView ivExEc;
	}

	/**
	 * Every node of the tree in display order. The caller supplies it, and this class only reads
	 * it and flips node flags.
	 */
	private List<Node> allsCache = null;

	/**
	 * Visible rows. It is cleared and refilled in place, so the caller's list object changes too.
	 */
	private List<Node> alls = null;

	private Context con;

	private LayoutInflater lif;

	private OaTreeAdapter oThis = this;

	private boolean hasCheckBox = false;

	private int expandedIcon = -1;

	private int collapsedIcon = -1;
	
	/**
	 * Running counters that checkNum adds to. getView zeroes them before each row so counts never
	 * carry over between rows.
	 */
	private int length = 0;
	private int online = 0;

	/**
	 * Person values treated as selected. Within this class, entries are only removed (checkNode)
	 * and looked up (setChecked).
	 */
	public List<String> checkList=new LinkedList<String>();

	public OaTreeAdapter(Context context, List<Node> allsAdapter,
			List<Node> allsCacheAdapter)
	{
		con = context;
		lif = (LayoutInflater) con
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		alls = allsAdapter;
		allsCache = allsCacheAdapter;
	}

	/**
	 * Sets the checked flag on the node and, recursively, on every descendant. When unchecking, it
	 * also drops each matching value from checkList, so clearing a department clears all persons
	 * under it.
	 */
	private void checkNode(Node node, boolean checked)
	{
		if (checked==false) 
		{
			for (int i = 0; i < checkList.size(); i++) 
			{
				if (checkList.get(i).trim().equals(node.getValue().trim())) 
				{
					checkList.remove(i);
					// Step back after a removal, because the following entry shifts into slot i
					// and would otherwise be skipped. This also removes duplicates.
					i--;
				}
			}
		}
		node.setChecked(checked);
		for (int i = 0; i < node.getChildren().size(); i++)
		{
			checkNode(node.getChildren().get(i), checked);
		}
	}

	/**
	 * Scans all of allsCache, including collapsed and hidden nodes and index 0, so hidden
	 * selections are returned too.
	 */
	public List<Node> getSeletedNodes()
	{
		List<Node> list = new ArrayList<Node>();
		for (int i = 0; i < allsCache.size(); i++)
		{
			Node n = allsCache.get(i);
			if (n.isChecked())
			{
				list.add(n);
			}
		}
		return list;
	}
	public void clearSeletedNodes()
	{
		for (int i = 0; i < allsCache.size(); i++)
		{
			Node n = allsCache.get(i);
			if (n.isChecked())
			{
				n.setChecked(false);
			}
		}
	}

	/**
	 * Index 0 of allsCache is never copied into alls. A node is dropped when isParentCollapsed()
	 * is true unless isRoot() is true.
	 */
	private void filterNode()
	{
		alls.clear();
		for (int i = 1; i < allsCache.size(); i++)
		{
			Node n = allsCache.get(i);
			if (n.isParentCollapsed() && !(n.isRoot()))
			{
				continue;
			}
			else
			{
				alls.add(n);
			}
		}
	}

	public void setCheckBox(boolean show)
	{
		hasCheckBox = show;
	}

	public void setExpandedCollapsedIcon(int expandedIcon, int collapsedIcon)
	{
		this.expandedIcon = expandedIcon;
		this.collapsedIcon = collapsedIcon;
	}

	/**
	 * Shows nodes up to the given level. Nodes above it are expanded and nodes at that level are
	 * collapsed. For level 1, level-0 nodes are expanded, level-1 nodes are collapsed, and deeper
	 * nodes are left out. As in filterNode, index 0 is skipped.
	 */
	public void setExpandLevel(int level)
	{
		alls.clear();
		for (int i = 1; i < allsCache.size(); i++)
		{
			Node n = allsCache.get(i);
			if (n.getLevel() <= level)
			{
				if (n.getLevel() < level)
				{
					n.setExpanded(true);
				}
				else
				{
					n.setExpanded(false);
				}
				alls.add(n);
			}
		}
		this.notifyDataSetChanged();
	}

	/**
	 * Clicking a person leaf only writes a log line. Clicking a non-leaf toggles its expanded flag
	 * and then rebuilds alls from allsCache.
	 */
	public void ExpandOrCollapse(final int position)
	{
		Node n = alls.get(position);
		if (n != null)
		{
			if (n.isLeaf())
			{
				if("C".equals(n.getReg()))
				{
					EimLoger.i("OaTreeAdapter", "点击了~~");
				}
			}
			else
			{
				n.setExpanded(!n.isExpanded());
				filterNode();
			}
			this.notifyDataSetChanged();
		}
	}

	@Override
	public int getCount()
	{
		return alls.size();
	}

	@Override
	public Object getItem(int position)
	{
		return alls.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}
	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		Node n = alls.get(position);
		// Reset here because checkNum accumulates into these fields instead of locals.
		length = 0;
		online = 0;
		if (convertView == null)
		{
			convertView = lif.inflate(R.layout.listview_item_tree, null);
			holder = new ViewHolder();
			holder.list_items_lay=(RelativeLayout)convertView.findViewById(R.id.list_items_lay);
			holder.leader_icon=(ImageView)convertView.findViewById(R.id.leader_icon);
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
			holder.chbSelect = (CheckBox) convertView.findViewById(R.id.chbSelect);
			holder.tvText = (TextView) convertView.findViewById(R.id.tvText);
			holder.personNumText = (TextView) convertView.findViewById(R.id.person_num_text);
			holder.ivExEc = (ImageView) convertView.findViewById(R.id.ivExEc);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		if (n != null)
		{
			switch (n.getLevel()) {
			case 0://根目录
				holder.tvText.setTextSize(21);
				holder.tvText.setTextColor(con.getResources().getColor(R.color.fondlevel1));
				break;
				
			case 1://第一级
				holder.tvText.setTextSize(20);
				holder.tvText.setTextColor(con.getResources().getColor(R.color.fondlevel2));
				break;
				
			case 2://第二级
				holder.tvText.setTextSize(19);
				holder.tvText.setTextColor(con.getResources().getColor(R.color.fondlevel3));
				break;
				
			default:
				holder.tvText.setTextSize(19);
				holder.tvText.setTextColor(con.getResources().getColor(R.color.fondlevel3));
				break;
			}
			
			// Person styling overrides the level styling chosen just above.
			if("C".equals(n.getReg()))//人员
			{
				holder.tvText.setTextSize(20);
				holder.tvText.setTextColor(con.getResources().getColor(R.color.childnode));
			}
			
			
			if (n.getIcon() == -1)
			{
				holder.ivIcon.setVisibility(View.GONE);
			}
			else
			{
				if("C".equals(n.getReg()))//人员
				{
					// Runs before the checkbox state is bound below, so a person found in
					// checkList shows as checked. It only ever sets the flag to true.
					this.setChecked(n);
					holder.ivIcon.setVisibility(View.VISIBLE);
					// Avatar lookup happens on every bind of a person row.
					PersonInfoBean pib = ContactDao.getInstance().selectPersonInfo(n.getValue());
					CommonUtils.loadImageByImgLoder(holder.ivIcon, pib.getAVATAR_PATH());
					String userID = n.getValue();
					if(ContactsFragment.instance.onlineUsers.contains(userID))
					{
						holder.leader_icon.setBackgroundResource(R.drawable.user_online);
						holder.leader_icon.setVisibility(View.VISIBLE);
					}
					else
					{
						holder.leader_icon.setBackgroundResource(R.drawable.user_offline);
						holder.leader_icon.setVisibility(View.VISIBLE);
					}
				}
				else if("P".equals(n.getReg()))//部门
				{
					holder.ivIcon.setVisibility(View.GONE);
				}
			}

			holder.tvText.setText(n.getDept_name());
			
			// The node is stored on the checkbox so its click listener reads the node currently
			// bound to this recycled view.
			holder.chbSelect.setTag(n);
			holder.chbSelect.setChecked(n.isChecked());
			if (n.hasCheckBox() && hasCheckBox)
			{
				holder.chbSelect.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.chbSelect.setVisibility(View.GONE);
			}
			
			if (n.isLeaf())
			{
				if("P".equals(n.getReg()))//部门
				{
					holder.personNumText.setVisibility(View.VISIBLE);
					// A department with no children always shows a zero count without calling
					// checkNum.
					holder.personNumText.setText("[0]");
					holder.ivExEc.setVisibility(View.VISIBLE);
					if (n.isExpanded())
					{
						if (expandedIcon != -1)
						{
							holder.ivExEc.setImageResource(expandedIcon);
						}
					}
					else
					{
						if (collapsedIcon != -1)
						{
							holder.ivExEc.setImageResource(collapsedIcon);
						}
					}
					holder.leader_icon.setVisibility(View.GONE);
				}else {
					holder.personNumText.setVisibility(View.GONE);
					holder.ivExEc.setVisibility(View.GONE);
				}
			}
			else
			{
				List<Node> nodeList = n.getChildren();
				// Counts person leaves anywhere below this node and how many are online. Example:
				// children are online person A and a department holding B and online C, giving
				// length 3 and online 2, so the label is "[2/3]".
				int leng=checkNum(nodeList);
				StringBuilder sb = new StringBuilder();
				sb.append("[").append(online).append("/").append(leng).append("]");
				String lengStr = sb.toString();
				holder.personNumText.setVisibility(View.VISIBLE);
				holder.personNumText.setText(lengStr);
				holder.ivExEc.setVisibility(View.VISIBLE);
				if (n.isExpanded())
				{
					if (expandedIcon != -1)
					{
						holder.ivExEc.setImageResource(expandedIcon);
					}
				}
				else
				{
					if (collapsedIcon != -1)
					{
						holder.ivExEc.setImageResource(collapsedIcon);
					}
				}
				holder.leader_icon.setVisibility(View.GONE);
			}
			if("C".equals(n.getReg()))//人员
			{
				// 根据缩进量设置偏移
				convertView.setPadding(3, 3, 3, 3);
			}else {
				// 根据缩进量设置偏移
				convertView.setPadding(n.getLevel() * 35, 3, 3, 3);
			}

			// Listeners are attached on every bind because views are recycled and position differs
			// each time.
			convertView.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					ExpandOrCollapse(position);
				}
			});

			holder.chbSelect.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Node n = (Node) v.getTag();
					checkNode(n, ((CheckBox) v).isChecked());
					oThis.notifyDataSetChanged();
				}
			});
		}
		
		return convertView;
	}
	
	/**
	 * 递归获取所有人员
	 **/
	private int checkNum(List<Node> nodeList) {
		for (int i = 0; i < nodeList.size(); i++) {
			Node nn = nodeList.get(i);
			if(nn.isLeaf())
			{
				if("C".equals(nn.getReg()))
				{
					length++;
					if(ContactsFragment.instance.onlineUsers.contains(nn.getValue()))
					{
						online++;
					}
				}
			}else
			{
				List<Node> childrenList = nn.getChildren();
				checkNum(childrenList);
			}
		}
		return length;
	}
	
	/**
	 * 在已选列表中则标记为选中
	 **/
	private void setChecked(Node node) {
		// Skips the lookup when nothing is selected. Any exception from the comparison is printed
		// and the node is left unchanged.
		if (checkList.size()!=0) {
			try {
				if(CommonUtils.isItEquals(checkList, node.getValue()))
				{
					node.setChecked(true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
