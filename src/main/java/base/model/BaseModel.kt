package base.model

/** The base of the app's models. */
open class BaseModel
