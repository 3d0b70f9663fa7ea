/*
 * Builds a product search request body from a phrase, a list of key/value filters and paging
 * options. Each add method first removes every filter whose key matches its own, ignoring case,
 * and then appends one new entry, so that key ends up with exactly one entry. isSortedBy and
 * isSortedByAnything read the sort entry back. cleanFilters keeps only the category, EAN, sort and
 * promotion-link entries, and countFilters counts exactly the entries that cleanFilters would
 * drop. Options holds the page size and offset.
 */
package pl.evtario.doz.model.api.request

import com.annimon.stream.Stream
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import pl.evtario.doz.enums.ProductSortEnum

class FacetsRequest : Serializable {

    var phrase = ""
    var filters = arrayListOf<Filter>()
        private set

    /**
     * The offset starts at 0 and the limit is 20, and the field is never replaced, only changed
     * through Options' own methods.
     */
    val options: Options = Options(DEFAULT_LIMIT, DEFAULT_OFFSER)

    constructor()

    /**
     * The caller's list object is kept as it is, so later add and remove calls change that same
     * list.
     */
    constructor(phrase: String, filters: ArrayList<Filter>) : this() {
        this.phrase = phrase
        this.filters = filters
    }

    /**
     * For example, addCategoryValue(5) removes any "category_id" entries and then appends
     * Filter("category_id", ["5"]).
     */
    fun addCategoryValue(categoryId: Int) {
        removeFromFacets(CATEGORY_FILTER_KEY)
        filters.add(Filter(CATEGORY_FILTER_KEY, categoryId.toString()))
    }

    fun addPromotionalLinkValue(promotionalLinkId: Int) {
        removeFromFacets(PROMOTIONAL_LINK_FILTER_KEY)
        filters.add(Filter(PROMOTIONAL_LINK_FILTER_KEY, promotionalLinkId.toString()))
    }

    /**
     * The stored value is the enum's toString(), which is the same string isSortedBy compares
     * against.
     */
    fun addSortValue(productSortEnum: ProductSortEnum) {
        removeFromFacets(SORT_FILTER_KEY)
        filters.add(Filter(SORT_FILTER_KEY, productSortEnum.toString()))
    }

    fun addEanValue(ean: String) {
        removeFromFacets(EAN_FILTER_KEY)
        filters.add(Filter(EAN_FILTER_KEY, ean))
    }

    fun addPriceFrom(priceFrom: String) {
        removeFromFacets(PRICE_FROM_VALUE_KEY)
        filters.add(Filter(PRICE_FROM_VALUE_KEY, priceFrom))
    }

    fun addPriceTo(priceTo: String) {
        removeFromFacets(PRICE_TO_VALUE_KEY)
        filters.add(Filter(PRICE_TO_VALUE_KEY, priceTo))
    }

    /**
     * Does the same as removeFromFacets with the sort key.
     */
    fun clearSortFilter() {
        val iterator = filters.iterator()
        while (iterator.hasNext()) {
            val filter = iterator.next()
            if (filter.filterKey.equals(SORT_FILTER_KEY, ignoreCase = true)) {
                iterator.remove()
            }
        }
    }

    /**
     * Removing through the iterator lets entries be dropped during the loop without a
     * ConcurrentModificationException, and every entry with a matching key is removed, not only
     * the first.
     */
    fun removeFromFacets(filterKey: String) {
        val iterator = filters.iterator()
        while (iterator.hasNext()) {
            val filter = iterator.next()
            if (filter.filterKey.equals(filterKey, ignoreCase = true)) {
                iterator.remove()
            }
        }
    }

    /**
     * Returns true only when some sort entry's values contain the enum's string, ignoring case,
     * and false otherwise, including when there is no sort entry; it never returns null.
     */
    fun isSortedBy(productSortEnum: ProductSortEnum): Boolean? {
        val sortList = filters.filter {
            it.filterKey.equals(SORT_FILTER_KEY, ignoreCase = true)
        }

        return if (sortList.isNotEmpty()) {
            sortList.any { item ->
                Stream.of(item.filterValue.orEmpty()).anyMatch {
                    it.equals(productSortEnum.toString(), ignoreCase = true)
                }
            }
        } else {
            false
        }
    }

    /**
     * True when any entry has the sort key; the isNotEmpty check adds nothing beyond any.
     */
    val isSortedByAnything: Boolean?
        get() = filters.isNotEmpty() && filters.any {
            it.filterKey.equals(SORT_FILTER_KEY, ignoreCase = true)
        }

    /**
     * Price entries and any other keys are removed.
     */
    fun cleanFilters() {
        val iterator = filters.iterator()
        while (iterator.hasNext()) {
            val filter = iterator.next()
            if (!(filter.filterKey.equals(CATEGORY_FILTER_KEY, ignoreCase = true)
                            || filter.filterKey.equals(EAN_FILTER_KEY, ignoreCase = true)
                            || filter.filterKey.equals(SORT_FILTER_KEY, ignoreCase = true)
                            || filter.filterKey.equals(PROMOTIONAL_LINK_FILTER_KEY, ignoreCase = true))) {
                iterator.remove()
            }
        }
    }

    /**
     * For example, [category_id, sort_by, price_from, price_to] gives 2.
     */
    fun countFilters() : Int{
        return filters.filterIndexed { _, item ->
            !(item.filterKey.equals(SORT_FILTER_KEY, ignoreCase = true)
                    || item.filterKey.equals(EAN_FILTER_KEY, ignoreCase = true)
                    || item.filterKey.equals(CATEGORY_FILTER_KEY, ignoreCase = true)
                    || item.filterKey.equals(CATEGORY_FILTER_KEY, ignoreCase = true)
                    || item.filterKey.equals(PROMOTIONAL_LINK_FILTER_KEY, ignoreCase = true))
        }.size
    }

    /**
     * For example, with limit 20, calling incrementOffset twice moves the offset from 0 to 20 and
     * then to 40, and setOffset(0) resets it.
     */
    class Options (private val limit: Int, private var offset: Int) : Serializable {

        fun incrementOffset() {
            offset += limit
        }
        fun setOffset(offset : Int){
            this.offset = offset
        }
    }

    /**
     * A filter value is a list of strings, and the setters are private, so only the constructors
     * or deserialization can assign the value.
     */
    class Filter : Serializable {

        @SerializedName("filter_key")
        var filterKey: String? = null
            private set

        @SerializedName("filter_value")
        var filterValue: ArrayList<String>? = null
            private set

        constructor(filterKey: String, filterValue: ArrayList<String>) {
            this.filterKey = filterKey
            this.filterValue = filterValue
        }

        /**
         * Filter("x") gets the value ["1"].
         */
        constructor(filterKey: String) : this(filterKey, arrayListOf("1"))

        constructor(filterKey: String, filterValue: String) : this(filterKey, arrayListOf(filterValue))

        /**
         * Appends one more value to the list, and does nothing if the list is null.
         */
        fun addToFilters(filter: String){
            filterValue?.add(filter)
        }

    }

    /**
     * Keys are compared ignoring case everywhere in this class.
     */
    companion object {
        private val DEFAULT_OFFSER = 0
        private val DEFAULT_LIMIT = 20
        private val CATEGORY_FILTER_KEY = "category_id"
        private val PROMOTIONAL_LINK_FILTER_KEY = "promotion_link_id"
        private val SORT_FILTER_KEY = "sort_by"
        private val EAN_FILTER_KEY = "ean"
        private val PRICE_FROM_VALUE_KEY = "price_from"
        private val PRICE_TO_VALUE_KEY = "price_to"
    }
}
