/*
 * Fills list rows for favourite articles with a title, an optional category label and an image
 * loaded from the article's image URL through PicassoLoader. Rows are reused via a ViewHolder kept
 * in the view tag. getViewByPosition returns the on-screen child for visible positions and
 * otherwise asks the list's adapter to build a fresh row that is not attached to the list.
 */
package pl.evtario.doz.view.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import pl.evtario.doz.R
import pl.evtario.doz.controller.viewController.PicassoLoader
import pl.evtario.doz.model.orm.objects.FavouriteArticlesActiveAndroid

class ArticleFavouriteListAdapter(
        context: Context,
        data: List<FavouriteArticlesActiveAndroid>
) : ArrayAdapter<FavouriteArticlesActiveAndroid>(context, 0, data) {

    internal var context: Context = context


    override fun getView(position: Int, view: View?, parent: ViewGroup): View {
        var convertView = view
        val holder: ViewHolder
        if (convertView == null) {
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            convertView = inflater.inflate(R.layout.favourite_article_holder, null)
            holder = ViewHolder()
            holder.imageView = convertView!!.findViewById(R.id.icon)
            holder.textView = convertView.findViewById(R.id.title) as TextView
            holder.categoryTextView = convertView.findViewById(R.id.articleCategory) as TextView
            holder.layout = convertView.findViewById(R.id.layout) as LinearLayout
            convertView.tag = holder

        } else {
            holder = convertView.tag as ViewHolder
        }

        // Image takes a ninth of the screen height
        try {
            val screenHeight = context.resources.displayMetrics.heightPixels
            holder.imageView!!.layoutParams.height = screenHeight / 9
        } catch (x: Exception) {
        }


        val data = getItem(position)
        holder.textView!!.text = data.articleTitle
        // A null or empty category hides the label with GONE so it takes no space; because rows
        // are recycled, both branches must set visibility.
        if (data.articleCategory != null && !data.articleCategory!!.isEmpty()) {
            holder.categoryTextView!!.text = data.articleCategory
            holder.categoryTextView!!.visibility = View.VISIBLE
        } else {
            holder.categoryTextView!!.visibility = View.GONE
        }




        val imageUrl = data.articleImage

        PicassoLoader.loadImageViewWithoutFit(imageUrl, context, holder.imageView!!)

        return convertView!!
    }

    fun getViewByPosition(pos: Int, listView: ListView): View {
        val firstListItemPosition = listView.firstVisiblePosition
        // With firstVisiblePosition 10 and 5 children, positions 10 to 14 map to child indexes 0
        // to 4.
        val lastListItemPosition = firstListItemPosition + listView.childCount - 1

        return if (pos < firstListItemPosition || pos > lastListItemPosition) {
            // Passing null as the convert view forces a new row that is not part of the list's
            // view hierarchy.
            listView.adapter.getView(pos, null, listView)
        } else {
            val childIndex = pos - firstListItemPosition
            listView.getChildAt(childIndex)
        }
    }

    class ViewHolder {
        var imageView: ImageView? = null
        var textView: TextView? = null
        var categoryTextView: TextView? = null
        var layout: LinearLayout? = null
    }
}
