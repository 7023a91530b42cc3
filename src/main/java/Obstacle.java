/**
 * Places one obstacle at a fixed track position, and its kind code sets both its width for view
 * culling and how it is drawn. drawIfVisible checks that the obstacle overlaps the 176-pixel view,
 * using widthOf, and then calls drawKind. drawKind cuts most kinds from image 21, draws nothing
 * for kind 42, and draws any other kind as the whole image numbered by the kind itself.
 * drawLaneMarker runs the same overlap check, but only when posY matches the requested lane, and
 * then draws one fixed cut of image 21. Callers pass the camera X as xOffset and the vertical
 * scroll as yOffset.
 */
public final class Obstacle {
    /**
     * Track X of the left edge, in the same coordinates as xOffset.
     */
    public int posX;

    /**
     * Screen Y before the vertical scroll is added; onLane also uses it as the lane key.
     */
    private int posY;

    private byte kind;

    public Obstacle(short x, short y, byte k) {
        this.kind = k;
        this.posX = x;
        this.posY = y;
    }

    /**
     * Widths are used only for culling. Kinds not listed count as 0, so they vanish once their
     * left edge reaches the view's left edge.
     */
    private int widthOf(byte k) {
        switch (k) {
            default:
                return 0;

            case 31:
                return 34;

            case 35:
                return 32;

            case 36:
                return 17;

            case 37:
                return 17;

            case 39:
                return 24;

            case 40:
                return 24;

            case 41:
                return 23;

            case 58:
                return 21;

            case 49:
                return 49;

            case 46:
                return 32;

            case 57:
                return 16;

            case 56:
                return 13;

            case 50:
                return 9;

            case 51:
                return 10;

            case 53:
                return 5;

            case 54:
                return 7;

            case 55:
                return 8;

            case 42:
                return 16;

            case 34:
                return 32;

            case 52:
                return 17;

            case 47:
                return 20;

            case 48:
                return 20;

            case 43:
                return 18;

            case 44:
                return 18;

            case 45:
                return 17;

            case 32:
                return 24;

            case 33:
                return 34;

            case 38:
                return 16;
        }
    }

    /**
     * Kinds without a sprite case, such as 31 to 41, are drawn as the image with the kind's
     * number; a mode 0 enter in GameScene loads images 30 to 41.
     */
    private void drawKind(PaintContext g, int xOffset, int yOffset) {
        switch (kind) {
            default:
                // Resets to the full-screen clip before drawing a whole image; the sprite cases
                // pass straight to drawSprite.
                g.setClip(0, 0, 176, 208);
                g.drawImage(kind, posX - xOffset, posY + yOffset);
                break;

            case 46:
                g.drawSprite(21, posX - xOffset, posY + yOffset, 32, 14, -83, -9);
                return ;

            case 49:
                g.drawSprite(21, posX - xOffset, posY + yOffset, 49, 14, -34, -9);
                return ;

            case 47:
                g.drawSprite(21, posX - xOffset, posY + yOffset, 20, 9, 0, 0);
                return ;

            case 48:
                g.drawSprite(21, posX - xOffset, posY + yOffset, 20, 9, -60, 0);
                return ;

            case 43:
                g.drawSprite(21, posX - xOffset, posY + yOffset, 18, 9, -16, -9);
                return ;

            case 44:
                g.drawSprite(21, posX - xOffset, posY + yOffset, 18, 9, -16, -18);
                return ;

            case 45:
                g.drawSprite(21, posX - xOffset, posY + yOffset, 17, 12, -16, -27);
                return ;

            case 50:
                g.drawSprite(21, posX - xOffset, posY + yOffset, 9, 11, -120, 0);
                return ;

            case 51:
                g.drawSprite(21, posX - xOffset, posY + yOffset, 10, 7, -129, 0);
                return ;

            case 52:
                g.drawSprite(21, posX - xOffset, posY + yOffset, 17, 13, -33, -27);
                return ;

            case 53:
                g.drawSprite(21, posX - xOffset, posY + yOffset, 5, 11, -50, -29);
                return ;

            case 54:
                g.drawSprite(21, posX - xOffset, posY + yOffset, 7, 13, -56, -27);
                return ;

            case 55:
                g.drawSprite(21, posX - xOffset, posY + yOffset, 8, 11, -66, -29);
                return ;

            // Kind 42 draws nothing, yet widthOf still gives it 16.
            case 42:
                return ;

            case 56:
                g.drawSprite(21, posX - xOffset, posY + yOffset, 13, 16, -76, -24);
                return ;

            case 57:
                g.drawSprite(21, posX - xOffset, posY + yOffset, 16, 22, -115, -18);
                return ;

            case 58:
                g.drawSprite(21, posX - xOffset, posY + yOffset, 21, 16, -89, -24);
                return ;
        }
    }

    /**
     * Lanes 0 to 3 sit 12 pixels apart, from Y 149 up to 113; any other lane index or Y gives
     * false.
     */
    private boolean onLane(byte laneIdx) {
        switch (laneIdx) {
            case 0:
                if (posY == 149) return true;

                break;

            case 1:
                if (posY == 137) return true;

                break;

            case 2:
                if (posY == 125) return true;

                break;

            case 3:
                if (posY == 113) return true;

                break;

            default:
                break;
        }
        return false;
    }

    public final void drawLaneMarker(PaintContext g, int xOffset, int yOffset, byte laneIdx) {
        // The obstacle shows when posX is above xOffset minus its width and below xOffset plus
        // 176. Example: width 24 and xOffset 1000 draw posX from 977 to 1175.
        if (!onLane(laneIdx) || xOffset - widthOf(kind) >= posX || xOffset + 176 <= posX) {
            return ;
        }

        // The same 16 by 28 cut is drawn for every kind.
        g.drawSprite(21, posX - xOffset, posY + yOffset, 16, 28, 0, -9);
    }

    public final void drawIfVisible(PaintContext g, int xOffset, int yOffset) {
        if (xOffset - widthOf(kind) >= posX || xOffset + 176 <= posX) {
            return ;
        }

        drawKind(g, xOffset, yOffset);
    }
}
