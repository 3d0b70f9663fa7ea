/*
 * Binds article categories to list rows, each showing the category title and a switch whose
 * checked state comes from whether ArticleCategoryAAWrapper reports that category id as a
 * favourite. Rows are recycled through a ViewHolder stored in the row's tag, so inflation and view
 * lookup happen only when no reusable row is passed in.
 */
package pl.evtario.doz.view.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat

import pl.evtario.doz.R
import pl.evtario.doz.controller.orm.ArticleCategoryAAWrapper
import pl.evtario.doz.model.api.response.ArticleCategoriesResponse
import pl.evtario.doz.view.activities.ArticlesSettingsActivity

class ArticleCategoriesListAdapter(
        context: Context,
        data: List<ArticleCategoriesResponse.Data.ArticleCategory>
) : ArrayAdapter<ArticleCategoriesResponse.Data.ArticleCategory>(context, 0, data) {

    internal var context: Context = context


    override fun getView(position: Int, view: View?, parent: ViewGroup): View {
        var convertView = view
        val holder: ViewHolder
        if (convertView == null) {
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            convertView = inflater.inflate(R.layout.article_categories_item, null)
            holder = ViewHolder()
            holder.checkBox = convertView!!.findViewById(R.id.checkBox) as SwitchCompat
            holder.textView = convertView.findViewById(R.id.category) as TextView

            // The hosting activity handles the switch toggles
            holder.checkBox!!.setOnCheckedChangeListener(context as ArticlesSettingsActivity)
            convertView.tag = holder

        } else {
            holder = convertView.tag as ViewHolder
        }

        val data = getItem(position)
        holder.textView!!.text = data.categoryTitle
        // Setting isChecked on a recycled row can fire the activity's listener when the state
        // changes for the new item, and a null categoryId throws here.
        holder.checkBox!!.isChecked = ArticleCategoryAAWrapper.isCategoryInFavourites(data.categoryId!!)


        return convertView!!
    }

    class ViewHolder {
        var textView: TextView? = null
        var checkBox: SwitchCompat? = null
    }
}
