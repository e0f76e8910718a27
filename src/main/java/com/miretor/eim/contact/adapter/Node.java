/*
 * Holds one node of a department tree: parent and child links, display texts, department ids, and
 * per-node flags for icon, checkbox, checked and expanded. A tree is built by setting each child's
 * parent and adding the child to the parent's children, and these are separate calls, so callers
 * must make both. Level, root, ancestry and collapse checks walk up the parent chain, so their
 * cost grows with depth. Because Node is Serializable, its parent and children are written along
 * with it.
 */
package com.miretor.eim.contact.adapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Node implements Serializable {
    private static final long serialVersionUID = 1L;// 自定义的序列化serialVersionUID
    // 父节点
    private Node parent;
    // 子节点数组
    private List<Node> children = new ArrayList<Node>();
    // 文本
    private String childrenText = "";
    private String value = "";
    private String deptText = "";
    
    //组织结构属性
    public String dept_id = "";
    public String dept_name = "";
    //父节点dept_id属性
    public String parent_dept_id = "";
    
    // 图标
    private int icon = -1;
    // 是否选中
    private boolean isChecked = false;
    // 是否是展开的节点
    private boolean isExpanded = false;
    // 默认隐藏CheckBox
    private boolean hasCheckBox = false;
    
    /**
     * Set only by the constructors or setReg; it is null after the no-argument constructor.
     */
    private String reg;

    public Node() {

    }

    public Node(String childrenText, String reg) {
	this.setChildrenText(childrenText);
	this.reg = reg;
    }

    public Node(String childrenText, String value, String reg) {
	this.setChildrenText(childrenText);
	this.value = value;
	this.reg = reg;
    }

    public Node(String childrenText, String value, String deptText, String reg) {
	this.setChildrenText(childrenText);
	this.value = value;
	this.deptText = deptText;
	this.reg = reg;
    }

    public String getDept_id() {
    	return dept_id;
    }

    public void setDept_id(String dept_id) {
    	this.dept_id = dept_id;
    }

    public String getDept_name() {
    	return dept_name;
    }

    public void setDept_name(String dept_name) {
    	this.dept_name = dept_name;
    }

    public String getParent_dept_id() {
    	return parent_dept_id;
    }

    public void setParent_dept_id(String parent_dept_id) {
    	this.parent_dept_id = parent_dept_id;
    }

    public void setParent(Node parent) {
	this.parent = parent;
    }

    public Node getParent() {
	return this.parent;
    }

    public String getChildrenText() {
	return childrenText;
    }

    public void setChildrenText(String childrenText) {
	this.childrenText = childrenText;
    }

    public String getDeptText() {
	return deptText;
    }

    public void setDeptText(String deptText) {
	this.deptText = deptText;
    }

    public void setValue(String value) {
	this.value = value;
    }

    public String getValue() {
	return this.value;
    }

    public String getReg() {
	return reg;
    }

    public void setReg(String reg) {
	this.reg = reg;
    }

    public void setIcon(int icon) {
	this.icon = icon;
    }

    public int getIcon() {
	return icon;
    }

    /**
     * @Title: isRoot 
     * @Description: 判断该节点是否为根节点
     * @return boolean
     */
    public boolean isRoot() {
	return parent == null;
    }

    public  List<Node> getChildren() {
	return children;
    }

    /**
     * Duplicates by equals are skipped, and since Node does not override equals this is an
     * identity check; the child's parent is not set here.
     */
    public void add(Node cell) {
	if (!children.contains(cell)) {
	    children.add(cell);
	}
    }

    public void clear() {
	children.clear();
    }

    /**
     * Removes the first match by equals; an absent node leaves the list unchanged.
     */
    public void remove(Node cell) {
	if (children.contains(cell)) {
	    children.remove(cell);
	}
    }

    /**
     * Throws IndexOutOfBoundsException for a bad index, unlike remove(Node).
     */
    public void remove(int location) {
	children.remove(location);
    }

    /**
     * @Title: getLevel 
     * @Description: 获取该节点所在层数
     * @return int
     */
    public int getLevel() {
	// Counts steps up the parent chain: a root is 0, its child 1 and a grandchild 2.
	return parent == null ? 0 : parent.getLevel() + 1;
    }

    public void setChecked(boolean isChecked) {
	this.isChecked = isChecked;
    }

    
    public boolean isChecked() {
	return isChecked;
    }

    public void setCheckBox(boolean hasCheckBox) {
	this.hasCheckBox = hasCheckBox;
    }

    public boolean hasCheckBox() {
	return hasCheckBox;
    }

    /**
     * @Title: isLeaf 
     * @Description: 查看该结点是否为叶子节点
     * @return boolean
     */
    public boolean isLeaf() {
	return children.size() < 1;
    }

    public boolean isExpanded() {
	return isExpanded;
    }

    public void setExpanded(boolean isExpanded) {
	this.isExpanded = isExpanded;
    }

    /**
     * A root reports true when it is not expanded. Any other node reports true as soon as its
     * parent is collapsed, and otherwise asks its parent, ending at the root. E.g. with parent and
     * root both expanded the result is false, and with the parent collapsed it is true.
     */
    public boolean isParentCollapsed() {
	if (parent == null) {
	    return !isExpanded;
	}
	if (parent.isExpanded()) {
	    return parent.isParentCollapsed();
	}
	return true;
    }

    /**
     * @Title: isParent 
     * @Description: 判断给定节点是否为该节点的祖先节点
     * @param node
     * @return boolean
     */
    public boolean isParent(Node node) {
	if (parent == null) {
	    return false;
	}
	// Compares each ancestor by equals, which is identity here; a null node throws only when this
	// node has a parent.
	if (node.equals(parent)) {
	    return true;
	}
	return parent.isParent(node);
    }

	@Override
	public String toString() {
		// Parent and children are left out, so printing a node does not walk the tree.
		return "Node [dept_id=" + dept_id + ", dept_name=" + dept_name + ", value=" + value + 
				", parent_dept_id=" + parent_dept_id + ", reg=" + reg + ", childrenText=" + childrenText + 
				", deptText=" + deptText + "]";
	}
}
