/*
 * LicenseManager turns each name in a license's features list into one of these constants.
 */
package ly.img.android;

/**
 * What a license unlocks.
 */
enum Feature {
    NO_WATERMARK
}
