/*
 * Finds the four corners of a black-pixel region in a BitMatrix. It grows a box outward from a
 * small start square until every side lies on an all-white line, then walks short diagonals inward
 * from each corner of that box. The constructor fixes the start square and rejects it if it does
 * not fit inside the image. detect() works on local copies of those bounds, so repeated calls on
 * one instance all start from the same square. detect() uses containsBlack to test box borders and
 * getBlackPointOnSegment to locate each corner, and each failed step throws NotFoundException.
 */
package geometry.detector;

import com.google.zxing.NotFoundException;

import o4.PointF;

import pb.MathUtil;

import u4.BitMatrix;

public final class WhiteRectangleDetector {
    public final BitMatrix image;
    public final int height;
    /**
     * Bounds of the start square, as inclusive pixel coordinates; detect reads them but never
     * changes them.
     */
    public final int left;
    public final int right;
    public final int top;
    public final int width;
    public final int bottom;

    public WhiteRectangleDetector(BitMatrix image) throws NotFoundException {
        // Starts from a 10-pixel square centred on the image; for a 100x80 image this gives left
        // 45, right 55, top 35 and bottom 45.
        this(image, 10, image.width / 2, image.height / 2);
    }

    public WhiteRectangleDetector(BitMatrix image, int initSize, int x, int y) throws NotFoundException {
        this.image = image;
        this.height = image.height;
        this.width = image.width;
        // Integer halving: an odd initSize such as 9 gives halfsize 4, so the square spans
        // 2*halfsize+1 pixels on each axis (11 pixels for the default 10).
        int halfsize = initSize / 2;
        this.left = x - halfsize;
        this.right = x + halfsize;
        this.top = y - halfsize;
        this.bottom = y + halfsize;
        // Rejects a start square that touches or crosses the image edge; for a 10-pixel-wide image
        // the default start gives right = 10, which equals width and throws.
        if (this.top < 0 || this.left < 0 || this.bottom >= this.height || this.right >= this.width) {
            throw NotFoundException.INSTANCE;
        }
    }

    public PointF[] detect() throws NotFoundException {
        int left = this.left;
        int right = this.right;
        int top = this.top;
        int bottom = this.bottom;

        boolean sizeExceeded;
        // Starts true so the outer loop makes at least one growth pass; each per-side atLeastOne
        // flag stays true across passes once it is set.
        boolean aBlackPointFoundOnBorder = true;
        boolean atLeastOneBlackPointFoundOnRight = false;
        boolean atLeastOneBlackPointFoundOnBottom = false;
        boolean atLeastOneBlackPointFoundOnLeft = false;
        boolean atLeastOneBlackPointFoundOnTop = false;

        // Grow the rectangle outwards while one of its borders still contains a black pixel
        while (true) {
            // Stops once a whole pass moved no border because of black pixels, meaning all four
            // sides now lie on white lines.
            if (!aBlackPointFoundOnBorder) {
                sizeExceeded = false;
                break;
            }
            aBlackPointFoundOnBorder = false;
            boolean rightBorderNotWhite = true;

            // Until this side has met black, white columns are skipped as well, so the border
            // first travels out to the shape; after that it advances only while its column still
            // holds black. Reaching the image width ends the loop with right == width.
            while ((rightBorderNotWhite || !atLeastOneBlackPointFoundOnRight) && right < width) {
                rightBorderNotWhite = this.containsBlack(top, bottom, right, false);
                if (rightBorderNotWhite) {
                    ++right;
                    atLeastOneBlackPointFoundOnRight = true;
                    aBlackPointFoundOnBorder = true;
                } else if (!atLeastOneBlackPointFoundOnRight) {
                    ++right;
                }
            }

            // Each later side is grown only if the previous one stayed inside the image; an edge
            // hit on any side falls through to sizeExceeded = true.
            if (right < this.width) {
                boolean bottomBorderNotWhite = true;

                while ((bottomBorderNotWhite || !atLeastOneBlackPointFoundOnBottom) && bottom < this.height) {
                    // The bottom row is scanned across the current left..right span, which already
                    // includes this pass's growth on the right.
                    bottomBorderNotWhite = this.containsBlack(left, right, bottom, true);
                    if (bottomBorderNotWhite) {
                        ++bottom;
                        atLeastOneBlackPointFoundOnBottom = true;
                        aBlackPointFoundOnBorder = true;
                    } else if (!atLeastOneBlackPointFoundOnBottom) {
                        ++bottom;
                    }
                }

                if (bottom < this.height) {
                    boolean leftBorderNotWhite = true;

                    while ((leftBorderNotWhite || !atLeastOneBlackPointFoundOnLeft) && left >= 0) {
                        leftBorderNotWhite = this.containsBlack(top, bottom, left, false);
                        if (leftBorderNotWhite) {
                            --left;
                            atLeastOneBlackPointFoundOnLeft = true;
                            aBlackPointFoundOnBorder = true;
                        } else if (!atLeastOneBlackPointFoundOnLeft) {
                            --left;
                        }
                    }

                    if (left >= 0) {
                        boolean topBorderNotWhite = true;

                        while ((topBorderNotWhite || !atLeastOneBlackPointFoundOnTop) && top >= 0) {
                            topBorderNotWhite = this.containsBlack(left, right, top, true);
                            if (topBorderNotWhite) {
                                --top;
                                aBlackPointFoundOnBorder = true;
                                atLeastOneBlackPointFoundOnTop = true;
                            } else if (!atLeastOneBlackPointFoundOnTop) {
                                --top;
                            }
                        }

                        // All four sides stayed inside the image, so another pass runs; it ends at
                        // the check above unless some side moved on black.
                        if (top >= 0) {
                            continue;
                        }
                    }
                }
            }
            sizeExceeded = true;
            break;
        }

        // Reaching any image edge means the shape is not enclosed by white, so there is no result.
        if (sizeExceeded) {
            throw NotFoundException.INSTANCE;
        }

        // Upper limit for the diagonal searches: left 40 and right 60 give maxSize 20, so i tries
        // 1 through 19 for each corner.
        int maxSize = right - left;

        PointF pointAX = null;
        PointF pointBX = null;
        // Search near the bottom left corner
        int i = 1;
        while (pointAX == null && i < maxSize) {
            // Each try scans a diagonal that cuts off the corner at distance i. For example, i = 3
            // with left 40 and bottom 70 runs from (40,67) to (43,70); raising i moves the cut
            // inward until it meets black.
            pointAX = this.getBlackPointOnSegment((float) left, (float) (bottom - i),
                    (float) (left + i), (float) bottom);
            i++;
        }
        if (pointAX == null) {
            throw NotFoundException.INSTANCE;
        }

        // Search near the top left corner
        PointF pointAY = null;
        i = 1;
        while (pointAY == null && i < maxSize) {
            pointAY = this.getBlackPointOnSegment((float) left, (float) (top + i),
                    (float) (left + i), (float) top);
            i++;
        }
        if (pointAY == null) {
            throw NotFoundException.INSTANCE;
        }

        // Search near the top right corner
        PointF pointBY = null;
        i = 1;
        while (pointBY == null && i < maxSize) {
            pointBY = this.getBlackPointOnSegment((float) right, (float) (top + i),
                    (float) (right - i), (float) top);
            i++;
        }
        if (pointBY == null) {
            throw NotFoundException.INSTANCE;
        }

        // Search near the bottom right corner
        i = 1;
        while (pointBX == null && i < maxSize) {
            pointBX = this.getBlackPointOnSegment((float) right, (float) (bottom - i),
                    (float) (right - i), (float) bottom);
            i++;
        }
        if (pointBX == null) {
            throw NotFoundException.INSTANCE;
        }

        // The direction of the one pixel correction depends on which half holds the bottom right point
        if (pointBX.x < this.width / 2.0f) {

            // Correct top left point
            pointAY = new PointF(pointAY.x - 1, pointAY.y + 1);
            // Correct bottom left point
            pointAX = new PointF(pointAX.x + 1, pointAX.y + 1);
            // Correct top right point
            pointBY = new PointF(pointBY.x - 1, pointBY.y - 1);
            // Correct bottom right point
            pointBX = new PointF(pointBX.x + 1, pointBX.y - 1);
            // The returned order is top-left, bottom-left, top-right, bottom-right in both
            // branches; only the one-pixel shifts differ.
            return new PointF[]{pointAY, pointAX, pointBY, pointBX};

        } else {

            // Correct top left point
            pointAY = new PointF(pointAY.x + 1, pointAY.y + 1);
            // Correct bottom left point
            pointAX = new PointF(pointAX.x + 1, pointAX.y - 1);
            // Correct top right point
            pointBY = new PointF(pointBY.x - 1, pointBY.y + 1);
            // Correct bottom right point
            pointBX = new PointF(pointBX.x - 1, pointBX.y - 1);
            return new PointF[]{pointAY, pointAX, pointBY, pointBX};
        }
    }

    /**
     * Recherche si l'une des parties de la ligne a 'x'
     * contient un pixel noir.
     */
    public boolean containsBlack(int a, int b, int x, boolean horizontally) {
        // With horizontally true, x is the row and i runs over columns a..b inclusive as the first
        // get coordinate; otherwise x is the column and i runs over rows. If a > b the loop never
        // runs and false is returned.
        if (horizontally) {
            for (int i = a; i <= b; i++) {
                if (this.image.get(i, x)) {
                    return true;
                }
            }
        } else {
            for (int i = a; i <= b; i++) {
                if (this.image.get(x, i)) {
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * Recherche un point noir sur le segment AB
     */
    public PointF getBlackPointOnSegment(float aX, float aY, float bX, float bY) {
        double xDiff = aX - bX;
        double yDiff = aY - bY;
        // The sample count is the rounded segment length. Points are taken for i from 0 to dist-1,
        // so A is tested first and B itself is never sampled.
        int dist = MathUtil.roundToInt((float) Math.sqrt(yDiff * yDiff + xDiff * xDiff));
        // If dist rounds to 0, these divisions give non-finite steps, but the loop then runs zero
        // times and null is returned.
        float xStep = (bX - aX) / ((float) dist);
        float yStep = (bY - aY) / ((float) dist);

        for (int i = 0; i < dist; i++) {
            int x = MathUtil.roundToInt(((float) i) * xStep + aX);
            int y = MathUtil.roundToInt(((float) i) * yStep + aY);
            // The first black sample wins, and its rounded integer coordinates are returned.
            if (this.image.get(x, y)) {
                return new PointF(x, y);
            }
        }
        return null;
    }
}
