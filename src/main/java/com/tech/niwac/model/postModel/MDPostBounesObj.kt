/*
 * Wraps an optional list, possibly with null entries, of MDPostAddiction values.
 */
package com.tech.niwac.model.postModel

class MDPostBounesObj {
    var additions : List<MDPostAddiction?>? =null
}
