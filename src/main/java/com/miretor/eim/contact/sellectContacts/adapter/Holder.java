/*
 * Package-private view holder keeping one TextView reference for an adapter row.
 */
package com.miretor.eim.contact.sellectContacts.adapter;

import android.widget.TextView;

class Holder{
	TextView tv_data_show;
}
