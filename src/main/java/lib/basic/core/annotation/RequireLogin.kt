package lib.basic.core.annotation

/**
 * Marks an activity that needs a logged-in user: it finishes when the global user becomes null.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class RequireLogin
