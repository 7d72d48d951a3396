package models

/**
 * One row of the layer list: the sticker's index in the canvas, its text (or image path), its
 * type ("TEXT"/"IMAGE") and its lock and hidden states.
 */
class ChangeItem(
    var index: Int?,
    var content: String?,
    var type: String?,
    var locked: Boolean?,
    var hidden: Boolean?
)
