package cn.a.comic.api.circle.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * A circle post: its author ([member]), the attached comic ([cartoon], id 0 when none), and the
 * viewer's like state (1 liked, 2 not). createTime is in seconds.
 */
class CircleContentBean(
    var id: Int = 0,
    var topicId: Int = 0,
    var content: String = "",
    var createTime: Long = 0,
    var likeCount: Int = 0,
    var likeStatus: Int = 2,
    var commentCount: Int = 0,
    var member: CircleMember = CircleMember(),
    var cartoon: CircleCartoon = CircleCartoon()
) : Parcelable {

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A field added or moved must
     * change in both places at the same position.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(), parcel.readInt(), parcel.readString() ?: "", parcel.readLong(),
        parcel.readInt(), parcel.readInt(), parcel.readInt(),
        CircleMember(parcel.readInt(), parcel.readString(), parcel.readString()),
        CircleCartoon(
            parcel.readInt(), parcel.readString(), parcel.readString(), parcel.readString(),
            parcel.readFloat(), parcel.readInt(), parcel.readInt()
        )
    )

    /**
     * member and cartoon are written field by field, not as objects. The reading constructor
     * rebuilds them in this order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(topicId)
        // A null string read back becomes "", so content is never null after unparcelling.
        parcel.writeString(content)
        parcel.writeLong(createTime)
        parcel.writeInt(likeCount)
        parcel.writeInt(likeStatus)
        parcel.writeInt(commentCount)
        parcel.writeInt(member.id)
        parcel.writeString(member.nickname)
        parcel.writeString(member.avatar)
        parcel.writeInt(cartoon.id)
        parcel.writeString(cartoon.name)
        parcel.writeString(cartoon.cover)
        parcel.writeString(cartoon.actor)
        parcel.writeFloat(cartoon.score)
        parcel.writeInt(cartoon.serialState)
        parcel.writeInt(cartoon.updateCount)
    }

    /**
     * No file descriptors are written.
     */
    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<CircleContentBean> {
        override fun createFromParcel(parcel: Parcel) = CircleContentBean(parcel)
        /**
         * Slots start null; the Parcel framework fills them.
         */
        override fun newArray(size: Int): Array<CircleContentBean?> = arrayOfNulls(size)
    }
}

/** A post's or comment's author. */
class CircleMember(var id: Int = 0, var nickname: String? = null, var avatar: String? = null)

/** The comic attached to a post or comment; [author] is the same as [actor]. */
class CircleCartoon(
    var id: Int = 0,
    var name: String? = null,
    var cover: String? = null,
    var actor: String? = null,
    var score: Float = 0f,
    var serialState: Int = 0,
    var updateCount: Int = 0
) {
    /**
     * Aliases of actor and serialState, so they are not parcelled separately.
     */
    val author: String? get() = actor
    val updateStatus: Int get() = serialState
}

/** One page of a list: the items and whether it is the last page. */
class CirclePage<T>(val list: List<T> = emptyList(), val isLastPage: Boolean = true)

/** The topic list. */
class CircleTopicList(val list: List<CircleTopic>? = null)
