/*
 * Models a faceted-filter reply. Data.Filters holds list-box facets, single-checkbox facets and a
 * price range, all parsed by Gson. Each Facet derives display values on read from its properties
 * list, in two ways. For counts and one-checkbox state, it matches a property whose value equals
 * AVAILABLE, ignoring case. For summaries, it collects the selected properties. The getters are
 * recomputed on every access, so they reflect later changes made through the internal setters.
 */
package pl.evtario.doz.model.api.response

import com.google.gson.annotations.SerializedName

class Facets : GenericMethodResponse<Facets.Data>() {

    class Data {
        var filters: Filters? = null
            private set

        class Filters {
            @SerializedName("list_box")
            var listBox: List<Facet>? = null
                private set
            @SerializedName("one_checkbox")
            var oneCheckbox: List<Facet>? = null
                private set
            @SerializedName("price_range")
            var priceRange: PriceRange? = null
                private set

            class Facet {
                var info: Info? = null
                    internal set
                var properties: List<Property>? = null
                    internal set

                /**
                 * Takes the count of the first property whose value is "1". When no such property
                 * exists, or properties is null, the Int? stays null and the result is the text
                 * "null".
                 */
                val countSelected: String
                    get() {
                        var count: Int? = null

                        if (properties != null) {
                            val pro = properties!!.filter {
                                it.value.equals(AVAILABLE, ignoreCase = true)
                            }

                            count = pro.firstOrNull()?.count
                        }

                        return count.toString()
                    }

                /**
                 * Null when properties is null; otherwise true only if a property with value "1"
                 * is also selected.
                 */
                val isOneChecked: Boolean?
                    get() {
                        return properties?.any { pr -> pr.value.equals(AVAILABLE, ignoreCase = true) && pr.selected }
                    }

                /**
                 * Null when properties is null; otherwise true if any property is selected,
                 * whatever its value.
                 */
                val isAnyChecked: Boolean?
                    get() {
                        return properties?.any { pr -> pr.selected }
                    }

                val selectedString: String
                    get() {
                        if (properties != null) {
                            val pro = properties!!.filter {
                                it.selected
                            }

                            // joinToString uses ", " as its separator, so selected names "A" and
                            // "C" give "A, C"; with no selection the result is an empty string.
                            return pro.map { it.name }.joinToString()
                        }

                        return ""
                    }

                /**
                 * Unlike countSelected, this falls back to "0" when no property has the value "1".
                 * It expects properties to be non-null, because the filtered list is dereferenced
                 * with !!.
                 */
                val selectedCount: String
                    get() {
                        var count = "0"

                        val pro = properties?.filter {
                            it.value.equals(AVAILABLE, ignoreCase = true)
                        }

                        if(pro!!.size > 0) {
                            count = ""+pro.get(0).count
                        }

                        return count
                    }

                /**
                 * Info carries the facet's count, display name and the filter key.
                 */
                class Info {
                    @SerializedName("count")
                    var count: Int = 0
                        internal set
                    @SerializedName("display_name")
                    var displayName: String? = null
                        internal set
                    @SerializedName("filter_key")
                    var filterKey: String? = null
                        internal set
                }

                /**
                 * Each Property is one option of the facet; the derived getters above read its
                 * value, selected flag, name and count.
                 */
                class Property {
                    @SerializedName("count")
                    var count: Int = 0
                        internal set
                    @SerializedName("name")
                    var name: String? = null
                        internal set
                    @SerializedName("selected")
                    var selected: Boolean = false
                        internal set
                    @SerializedName("value")
                    var value: String? = null
                        internal set
                }
            }

            /**
             * Only the requested range is parsed, with from and to kept as strings.
             */
            class PriceRange {
                var info: Info? = null
                    internal set

                class Info {
                    @SerializedName("requested_range")
                    var requestedRange: Range? = null
                        private set

                    class Range {
                        var from: String? = null
                            private set
                        var to: String? = null
                            private set
                    }
                }
            }
        }
    }

    companion object {

        /**
         * Compared case-insensitively against Property.value by countSelected, isOneChecked and
         * selectedCount.
         */
        private val AVAILABLE = "1"
    }
}
