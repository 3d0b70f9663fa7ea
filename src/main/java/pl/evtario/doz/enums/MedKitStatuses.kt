/*
 * Matching ignores case, so only the names matter. A server status that equals none of them
 * matches no constant.
 */
package pl.evtario.doz.enums

/**
 * Verification states of a med kit. The server's "status" string is compared with the constant
 * name ignoring case, e.g. "verified" matches VERIFIED.
 */
enum class MedKitStatuses {
    NOT_VERIFIED,
    IN_VERIFICATION,
    VERIFIED,
    FOUND_PROBLEM
}
