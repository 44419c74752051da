/*
 * Draws a static snapshot of a training hand onto a new bitmap of the given pixel size. The
 * constructor derives the table geometry from width and height once and reads colours and border
 * widths from resources. render then creates the bitmap, strokes the rounded table outline, writes
 * the game type, pot and ante text in the centre, and places the seats. Seat placement maps the
 * table size to fixed screen slots and fills them with the seats that follow the hero. It gives
 * each betting seat a relative chip size by ascending amount, and draws the hero last at the
 * bottom centre.
 */
package com.calnenia.pokerrangesplus.ui.trainer.renderer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.calnenia.pokerrangesplus.R;
import com.calnenia.pokerrangesplus.player.SeatPosition;
import com.calnenia.pokerrangesplus.player.SeatPositionLabelTypeService;
import com.calnenia.pokerrangesplus.spots.BigBlindValue;
import com.calnenia.pokerrangesplus.spots.GameType;
import com.calnenia.pokerrangesplus.spots.metadata.HrcAdditionalGeneralMetadata;
import com.calnenia.pokerrangesplus.trainer.GtoRangeGame;
import com.calnenia.pokerrangesplus.trainer.GtoRangeGameCurrentSeatState;
import com.calnenia.pokerrangesplus.util.PokerRangesPlusLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Primarily converts every game design constraint (on screen size dependencies, dimensions etc) within the model and
 * converts it to a Bitmap. This is a very static picture of a game at any point in time.
 */
public class GtoTrainingGameTableRenderer {

    // determine how many circles can be fitted in the height
    private static final int NUMBER_OF_CIRCLES_IN_HEIGHT = 9;
    private static final float CHIPS_WIDTH_FACTOR = 22;
    private static final int MAX_CHARACTERS_PER_LINE = 16;

    /**
     * Screen slots for the non-hero seats, keyed by table size. Each list holds tablesize - 1
     * slots because the hero is always drawn separately at the bottom centre. Only sizes 2 to 9
     * are present. renderSeats loops over the looked-up list directly, so it needs the game's
     * table size to be one of these keys.
     */
    private static final Map<Integer, List<SeatIndexCoOrdinateKey>> tablesizeToSeatIndexCoOrdinateKeys = new HashMap<>();

    static {
        // Each list runs clockwise on screen, from the left wall over the top to the right wall.
        // renderSeats fills it in that order with the seats following the hero, so slot 0 gets the
        // first seat after the hero. Heads-up puts the single opponent at the top middle, opposite
        // the hero.
        tablesizeToSeatIndexCoOrdinateKeys.put(2, Arrays.asList(SeatIndexCoOrdinateKey.TOP_MID));
        tablesizeToSeatIndexCoOrdinateKeys.put(3, Arrays.asList(SeatIndexCoOrdinateKey.LEFT_MID, SeatIndexCoOrdinateKey.RIGHT_TOP));
        tablesizeToSeatIndexCoOrdinateKeys.put(4, Arrays.asList(SeatIndexCoOrdinateKey.LEFT_MID, SeatIndexCoOrdinateKey.TOP_MID, SeatIndexCoOrdinateKey.RIGHT_MID));
        tablesizeToSeatIndexCoOrdinateKeys.put(5, Arrays.asList(SeatIndexCoOrdinateKey.LEFT_MID, SeatIndexCoOrdinateKey.TOP_LEFT, SeatIndexCoOrdinateKey.RIGHT_TOP, SeatIndexCoOrdinateKey.RIGHT_BOTTOM));
        tablesizeToSeatIndexCoOrdinateKeys.put(6, Arrays.asList(SeatIndexCoOrdinateKey.LEFT_MID, SeatIndexCoOrdinateKey.LEFT_TOP, SeatIndexCoOrdinateKey.TOP_MID, SeatIndexCoOrdinateKey.RIGHT_TOP, SeatIndexCoOrdinateKey.RIGHT_MID));
        tablesizeToSeatIndexCoOrdinateKeys.put(7, Arrays.asList(SeatIndexCoOrdinateKey.LEFT_BOTTOM, SeatIndexCoOrdinateKey.LEFT_TOP, SeatIndexCoOrdinateKey.TOP_LEFT, SeatIndexCoOrdinateKey.TOP_RIGHT, SeatIndexCoOrdinateKey.RIGHT_TOP, SeatIndexCoOrdinateKey.RIGHT_BOTTOM));
        tablesizeToSeatIndexCoOrdinateKeys.put(8, Arrays.asList(SeatIndexCoOrdinateKey.LEFT_BOTTOM, SeatIndexCoOrdinateKey.LEFT_MID, SeatIndexCoOrdinateKey.LEFT_TOP, SeatIndexCoOrdinateKey.TOP_MID, SeatIndexCoOrdinateKey.RIGHT_TOP, SeatIndexCoOrdinateKey.RIGHT_MID, SeatIndexCoOrdinateKey.RIGHT_BOTTOM));
        tablesizeToSeatIndexCoOrdinateKeys.put(9, Arrays.asList(SeatIndexCoOrdinateKey.LEFT_BOTTOM, SeatIndexCoOrdinateKey.LEFT_MID, SeatIndexCoOrdinateKey.LEFT_TOP, SeatIndexCoOrdinateKey.TOP_LEFT, SeatIndexCoOrdinateKey.TOP_RIGHT, SeatIndexCoOrdinateKey.RIGHT_TOP, SeatIndexCoOrdinateKey.RIGHT_MID, SeatIndexCoOrdinateKey.RIGHT_BOTTOM));
    }

    private final Context context;

    private final CardRenderer cardRenderer;
    /**
     * Supplies the seat order for a table size; renderSeats rotates that order around the hero.
     */
    private final SeatPositionLabelTypeService seatPositionLabelTypeService;
    private final BitmapUtil bitmapUtil;

    // graphics constraints
    private final int widthPixels;
    private final int heightPixels;
    /**
     * The corner radius is 40% of the bitmap width; for example, (int) (1080 / 2.5) = 432.
     */
    private final int tableCornerRadius;
    private final int seatCircleDiameter;
    private final int seatCircleRadius;
    /**
     * The table outline is inset by 1.5 seat radii from each bitmap edge, the same amount
     * horizontally and vertically.
     */
    private final int startYTable;
    private final int endYTable;
    private final int startXTable;
    private final int endXTable;
    private final int tableCenterX;
    private final int tableCenterY;
    private final int dimen_render_training_table_border_width;
    private final int render_training_table_seat_border_width;
    private final int color_render_training_table_border_line;
    private final int background_primary;
    private int color_render_training_seat_circle_on;
    private int color_render_training_seat_circle_off;
    private int hero_seat_circle_stroke_color;
    private final int render_training_text_normal;
    private final int render_training_text_hint;

    /**
     * Geometry depends only on the pixel size, not on a game, so one instance can render any
     * number of games at this size.
     */
    public GtoTrainingGameTableRenderer(Context context, int widthPixels, int heightPixels) {

        PokerRangesPlusLogger.i("Game table width/height : [" + widthPixels + "/" + heightPixels + "]");

        this.context = context;
        this.cardRenderer = new CardRenderer(context);
        this.seatPositionLabelTypeService = new SeatPositionLabelTypeService(context);
        this.bitmapUtil = new BitmapUtil(context);
        this.widthPixels = widthPixels;
        this.heightPixels = heightPixels;
        this.tableCornerRadius = (int) (widthPixels / 2.5f);

        // determine how many circles can be fitted in the height
        this.seatCircleDiameter = heightPixels / NUMBER_OF_CIRCLES_IN_HEIGHT;
        // With 1080 x 900 pixels, the diameter is 900 / 9 = 100 and the radius 50. That gives a
        // table top of 75, bottom 825, left 75 and right 1005. Integer division truncates, so a
        // height of 905 gives the same diameter.
        this.seatCircleRadius = seatCircleDiameter / 2;
        this.startYTable = (int) (seatCircleRadius * 1.5);
        this.endYTable = heightPixels - startYTable;
        this.startXTable = this.startYTable;
        this.endXTable = widthPixels - startXTable;

        // center of table
        this.tableCenterX = widthPixels / 2;
        // This is the centre of the whole bitmap. It is also the table centre because the inset is
        // symmetric; in the example it is 540, 450.
        this.tableCenterY = heightPixels / 2;

        // Dimension resources come back already converted to whole pixels for the device density.
        this.dimen_render_training_table_border_width = context.getResources().getDimensionPixelSize(R.dimen.render_training_table_border_width);

        this.render_training_table_seat_border_width = context.getResources().getDimensionPixelSize(R.dimen.render_training_table_seat_border_width);

        this.color_render_training_table_border_line = context.getResources().getColor(R.color.render_training_table_border_line);

        this.background_primary = context.getResources().getColor(R.color.background_primary);

        this.color_render_training_seat_circle_on = context.getResources().getColor(R.color.render_training_seat_circle_on);

        this.color_render_training_seat_circle_off = context.getResources().getColor(R.color.render_training_seat_circle_off);

        // The hero's seat outline uses the secondary colour instead of the on/off seat colours the
        // other seats receive.
        this.hero_seat_circle_stroke_color = context.getResources().getColor(R.color.secondary);

        this.render_training_text_normal = context.getResources().getColor(R.color.render_training_text_normal);

        this.render_training_text_hint = context.getResources().getColor(R.color.render_training_text_hint);
    }

    /**
     * Builds every possible seat position around the table. Seats on the left side are placed at the table's start X,
     * seats on the right side mirror them at the table's end X.
     */
    private Map<SeatIndexCoOrdinateKey, SeatIndexCoOrdinate> createSeatIndexCoOrdinateMap(final RenderedTableLayout tableLayoutDimensions) {

        // A new map and new slot objects are built on every render. renderSeats mutates them with
        // setters and sets bounties only when metadata provides them, so reused objects could
        // carry an earlier game's seat, state or bounty into the next picture.
        Map<SeatIndexCoOrdinateKey, SeatIndexCoOrdinate> seatCoOrdinateMap = new HashMap<>();

        // pre fetch data...
        final int render_training_bounty_bg = context.getResources().getColor(R.color.render_training_bounty_bg);
        // Colours and chip widths are read once here and shared by all nine slot objects.
        final int render_training_seat_circle_fill = context.getResources().getColor(R.color.render_training_seat_circle_fill);
        int singleStackChipWidth = getSingleStackChipWidth();
        int doubleStackChipWidth = getDoubleStackChipWidth();
        int render_training_folded_color = this.context.getResources().getColor(R.color.render_training_folded);

        // left
        SeatIndexCoOrdinate leftBottomCornerSeat = new SeatIndexCoOrdinate(
                tableLayoutDimensions.getStartX(),
                (int) (tableLayoutDimensions.getEndY() - (seatCircleDiameter * 2.5)),
                seatCircleDiameter,
                this.color_render_training_seat_circle_on,
                this.color_render_training_seat_circle_off,
                this.render_training_table_seat_border_width,
                render_training_seat_circle_fill,
                this.render_training_text_normal,
                this.render_training_text_hint,
                render_training_bounty_bg,
                this.context,
                singleStackChipWidth,
                doubleStackChipWidth,
                SeatIndexCoOrdinateKey.LEFT_BOTTOM,
                render_training_folded_color,
                background_primary);
        // Lower left slot, 2.5 diameters above the table bottom: in the example, y = 825 - 250 =
        // 575.
        seatCoOrdinateMap.put(SeatIndexCoOrdinateKey.LEFT_BOTTOM, leftBottomCornerSeat);

        // Vertical middle of the left wall, taken from the layout's height and shifted up by half
        // a diameter.
        SeatIndexCoOrdinate leftMidSeat = new SeatIndexCoOrdinate(
                tableLayoutDimensions.getStartX(),
                (int) (tableLayoutDimensions.getEndY() - (tableLayoutDimensions.getHeight() / 2) - (seatCircleDiameter * 0.5)),
                seatCircleDiameter,
                this.color_render_training_seat_circle_on,
                this.color_render_training_seat_circle_off,
                this.render_training_table_seat_border_width,
                render_training_seat_circle_fill,
                this.render_training_text_normal,
                this.render_training_text_hint,
                render_training_bounty_bg,
                this.context,
                singleStackChipWidth,
                doubleStackChipWidth,
                SeatIndexCoOrdinateKey.LEFT_MID,
                render_training_folded_color,
                background_primary);
        seatCoOrdinateMap.put(SeatIndexCoOrdinateKey.LEFT_MID, leftMidSeat);

        // Upper left slot, 1.5 diameters below the table top: in the example, y = 75 + 150 = 225.
        SeatIndexCoOrdinate leftTopSeat = new SeatIndexCoOrdinate(
                tableLayoutDimensions.getStartX(),
                (int) (tableLayoutDimensions.getStartY() + (seatCircleDiameter * 1.5)),
                seatCircleDiameter,
                this.color_render_training_seat_circle_on,
                this.color_render_training_seat_circle_off,
                this.render_training_table_seat_border_width,
                render_training_seat_circle_fill,
                this.render_training_text_normal,
                this.render_training_text_hint,
                render_training_bounty_bg,
                this.context,
                singleStackChipWidth,
                doubleStackChipWidth,
                SeatIndexCoOrdinateKey.LEFT_TOP,
                render_training_folded_color,
                background_primary);
        seatCoOrdinateMap.put(SeatIndexCoOrdinateKey.LEFT_TOP, leftTopSeat);

        // The two top-edge corner slots sit one diameter in from each end: x = 175 and x = 905 in
        // the example.
        SeatIndexCoOrdinate topLeftSeat = new SeatIndexCoOrdinate(
                tableLayoutDimensions.getStartX() + seatCircleDiameter,
                tableLayoutDimensions.getStartY(),
                seatCircleDiameter,
                this.color_render_training_seat_circle_on,
                this.color_render_training_seat_circle_off,
                this.render_training_table_seat_border_width,
                render_training_seat_circle_fill,
                this.render_training_text_normal,
                this.render_training_text_hint,
                render_training_bounty_bg,
                this.context,
                singleStackChipWidth,
                doubleStackChipWidth,
                SeatIndexCoOrdinateKey.TOP_LEFT,
                render_training_folded_color,
                background_primary);
        seatCoOrdinateMap.put(SeatIndexCoOrdinateKey.TOP_LEFT, topLeftSeat);

        SeatIndexCoOrdinate topRightSeat = new SeatIndexCoOrdinate(
                tableLayoutDimensions.getEndX() - seatCircleDiameter,
                tableLayoutDimensions.getStartY(),
                seatCircleDiameter,
                this.color_render_training_seat_circle_on,
                this.color_render_training_seat_circle_off,
                this.render_training_table_seat_border_width,
                render_training_seat_circle_fill,
                this.render_training_text_normal,
                this.render_training_text_hint,
                render_training_bounty_bg,
                this.context,
                singleStackChipWidth,
                doubleStackChipWidth,
                SeatIndexCoOrdinateKey.TOP_RIGHT,
                render_training_folded_color,
                background_primary);
        seatCoOrdinateMap.put(SeatIndexCoOrdinateKey.TOP_RIGHT, topRightSeat);

        // top middle seat
        SeatIndexCoOrdinate topMiddleSeat = new SeatIndexCoOrdinate(
                tableLayoutDimensions.getStartX() + (tableLayoutDimensions.getWidth() / 2),
                tableLayoutDimensions.getStartY(),
                seatCircleDiameter,
                this.color_render_training_seat_circle_on,
                this.color_render_training_seat_circle_off,
                this.render_training_table_seat_border_width,
                render_training_seat_circle_fill,
                this.render_training_text_normal,
                this.render_training_text_hint,
                render_training_bounty_bg,
                this.context,
                singleStackChipWidth,
                doubleStackChipWidth,
                SeatIndexCoOrdinateKey.TOP_MID,
                render_training_folded_color,
                background_primary);
        // The top middle slot uses the layout's horizontal middle, the same x the hero gets on the
        // bottom edge.
        seatCoOrdinateMap.put(SeatIndexCoOrdinateKey.TOP_MID, topMiddleSeat);

        // right
        SeatIndexCoOrdinate rightBottomCornerSeat = new SeatIndexCoOrdinate(
                tableLayoutDimensions.getEndX(),
                (int) (tableLayoutDimensions.getEndY() - (seatCircleDiameter * 2.5)),
                seatCircleDiameter,
                this.color_render_training_seat_circle_on,
                this.color_render_training_seat_circle_off,
                this.render_training_table_seat_border_width,
                render_training_seat_circle_fill,
                this.render_training_text_normal,
                this.render_training_text_hint,
                render_training_bounty_bg,
                this.context,
                singleStackChipWidth,
                doubleStackChipWidth,
                SeatIndexCoOrdinateKey.RIGHT_BOTTOM,
                render_training_folded_color,
                background_primary);
        // Right-side slots reuse the left-side y formulas at the table's end X, so the left and
        // right columns line up.
        seatCoOrdinateMap.put(SeatIndexCoOrdinateKey.RIGHT_BOTTOM, rightBottomCornerSeat);

        SeatIndexCoOrdinate rightMidSeat = new SeatIndexCoOrdinate(
                tableLayoutDimensions.getEndX(),
                (int) (tableLayoutDimensions.getEndY() - (tableLayoutDimensions.getHeight() / 2) - (seatCircleDiameter * 0.5)),
                seatCircleDiameter,
                this.color_render_training_seat_circle_on,
                this.color_render_training_seat_circle_off,
                this.render_training_table_seat_border_width,
                render_training_seat_circle_fill,
                this.render_training_text_normal,
                this.render_training_text_hint,
                render_training_bounty_bg,
                this.context,
                singleStackChipWidth,
                doubleStackChipWidth
                ,
                SeatIndexCoOrdinateKey.RIGHT_MID,
                render_training_folded_color,
                background_primary);
        seatCoOrdinateMap.put(SeatIndexCoOrdinateKey.RIGHT_MID, rightMidSeat);

        SeatIndexCoOrdinate rightTopSeat = new SeatIndexCoOrdinate(
                tableLayoutDimensions.getEndX(),
                (int) (tableLayoutDimensions.getStartY() + (seatCircleDiameter * 1.5)),
                seatCircleDiameter,
                this.color_render_training_seat_circle_on,
                this.color_render_training_seat_circle_off,
                this.render_training_table_seat_border_width,
                render_training_seat_circle_fill,
                this.render_training_text_normal,
                this.render_training_text_hint,
                render_training_bounty_bg,
                this.context,
                singleStackChipWidth,
                doubleStackChipWidth,
                SeatIndexCoOrdinateKey.RIGHT_TOP,
                render_training_folded_color,
                background_primary);
        seatCoOrdinateMap.put(SeatIndexCoOrdinateKey.RIGHT_TOP, rightTopSeat);
        // All nine keys are filled, so every key listed in the table-size map resolves to a slot.
        return seatCoOrdinateMap;
    }

    /**
     * Draw order matters: outline first, then centre text, then seats, since later drawing covers
     * earlier pixels. A new ARGB_8888 bitmap starts fully transparent and only strokes, text and
     * seat graphics are painted, so everything else stays transparent.
     */
    private GtoGameTable doRender(GtoRangeGame gtoRangeGame) {

        ArrayList<GameSeatCoOrdinate> gameSeatCoOrdinates = new ArrayList<>();
        Bitmap gameTableBitmap = Bitmap.createBitmap(widthPixels, heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(gameTableBitmap);
        // The returned layout has the same bounds as the stroked outline and is the only geometry
        // passed on to seat placement.
        RenderedTableLayout tableLayoutDimensions = drawTable(canvas);
        renderMiddleStats(canvas, gtoRangeGame);
        renderSeats(gtoRangeGame, canvas, tableLayoutDimensions);

        return new GtoGameTable(gameTableBitmap, gameSeatCoOrdinates);
    }

    /**
     * Draws the pot chip image scaled to the double-stack chip width, centred horizontally with
     * its bottom edge on the table's centre line. With a width of 1080, the image is 98 wide and
     * its left x is 540 - 49 = 491. The image is decoded from resources on every call.
     */
    private void drawPotChipsAt(Canvas canvas) {
        // chips pot size
        Bitmap chips = BitmapFactory.decodeResource(this.context.getResources(), R.raw.chips_pot_orange);
        int doubleStackChipWidth = getDoubleStackChipWidth();

        Bitmap resizedChipsBitmap = this.bitmapUtil.resizeBitmapWithWidth(chips, doubleStackChipWidth);
        canvas.drawBitmap(resizedChipsBitmap, tableCenterX - (doubleStackChipWidth / 2), tableCenterY - resizedChipsBitmap.getHeight(), null);
    }

    private RenderedTableLayout drawTable(final Canvas canvas) {

        // table outline as a rounded rectangle
        float radii = this.tableCornerRadius;
        // The eight values are the x and y radius of each of the four corners. One value for all
        // eight gives circular corners of radius tableCornerRadius.
        float[] corners = new float[]{radii, radii, radii, radii, radii, radii, radii, radii};
        Path path = new Path();
        path.addRoundRect(new RectF(startXTable, startYTable, endXTable, endYTable), corners, Path.Direction.CW);
        Paint paint = new Paint();
        // Stroke only, so the table interior is left unfilled.
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(this.color_render_training_table_border_line);
        paint.setStrokeWidth(this.dimen_render_training_table_border_width);
        canvas.drawPath(path, paint);

        // These bounds are the constructor's fixed inset, so every call returns the same layout.
        return new RenderedTableLayout(startXTable, startYTable, endXTable, endYTable);
    }

    private void drawText(Canvas canvas, String text, int fontSize, float x, int y, int colour) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(colour);
        paint.setTextSize(fontSize);
        // Size and typeface are set before measureText, so the measured width matches the drawn
        // glyphs and the centring is exact.
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        float textWidth = paint.measureText(text);
        // x is treated as the horizontal centre by subtracting half the measured width. y is the
        // text baseline, so the glyphs extend above it.
        canvas.drawText(text, x - (textWidth / 2), y, paint);
    }

    private int getDoubleStackChipWidth() {
        // One eleventh of the bitmap width, truncated: 1080 gives 98.
        return (int) (this.widthPixels / 11.0f);
    }

    private int getSingleStackChipWidth() {
        // Half the double width with integer division: both 98 and 99 give 49.
        return getDoubleStackChipWidth() / 2;
    }

    private void renderMiddleStats(Canvas canvas, GtoRangeGame gtoRangeGame) {
        BigBlindValue potSize = new BigBlindValue(gtoRangeGame.getPotSize());
        String potLabel = potSize.getLabel(1) + " BB";
        // Font sizes scale with the seat diameter: 100 gives a header of 23, a sub-header of 18
        // and a gap of (int) 2.3 = 2.
        int headerFontSize = (int) (seatCircleDiameter * 0.23f);
        int subHeaderFontSize = (int) (seatCircleDiameter * 0.18f);
        int spaceBetweenHeaderAndSubHeader = (int) (headerFontSize * 0.1);

        // ........... first text label
        // cash / SNG / Tourney
        String statsLabelLine1 = gtoRangeGame.getHrcMetadata().getGameType().getLabel().toUpperCase();
        // WSOP tournaments get their event label appended to the same line, but only when
        // tournament data is present.
        if (gtoRangeGame.getHrcMetadata().getGameType() == GameType.TOURNAMENT_WSOP && gtoRangeGame.getHrcMetadata().getTournamentWsop() != null) {
            // add the event to it...
            statsLabelLine1 += " " + gtoRangeGame.getHrcMetadata().getTournamentWsop().getEvent().getLabel().toUpperCase();
        }
        String statsLabelLine2 = "";
        if (gtoRangeGame.getHrcMetadata().getGameType() == GameType.USER) {
            // user spots: the name's first words go on line 1, the rest (abbreviated) on line 2
            List<String> strings = new ArrayList<>(Arrays.asList(org.apache.commons.lang3.StringUtils.split(gtoRangeGame.getMetadata().getName(), " ")));
            String labelToUse = "";
            Iterator<String> iter = strings.iterator();
            while (iter.hasNext()) {
                labelToUse += " " + iter.next();
                iter.remove();
                if (labelToUse.length() > MAX_CHARACTERS_PER_LINE) {
                    break;
                }
            }
            statsLabelLine1 = labelToUse.toUpperCase();
            // The remaining words are joined and capped at 24 characters, ending with an ellipsis
            // when longer. The example gives "POSITION SPOT", and an empty remainder gives an
            // empty line.
            statsLabelLine2 = StringUtils.abbreviate(StringUtils.join(strings, " "), 24).toUpperCase();
        }
        int yLine1 = ((tableCenterY - headerFontSize - headerFontSize) - spaceBetweenHeaderAndSubHeader);
        drawText(canvas, statsLabelLine1, headerFontSize, tableCenterX, yLine1, this.render_training_text_normal);

        if (gtoRangeGame.getHrcMetadata().getGameType() == GameType.MTT && gtoRangeGame.getHrcMetadata().getMtt() != null) {
            statsLabelLine2 = gtoRangeGame.getHrcMetadata().getMtt().getType().getLabel();
        } else if (gtoRangeGame.getHrcMetadata().getGameType() == GameType.CASH && gtoRangeGame.getHrcMetadata().getCash() != null) {
            statsLabelLine2 = gtoRangeGame.getHrcMetadata().getCash().getType().getLabel();
        } else if (gtoRangeGame.getHrcMetadata().getGameType() == GameType.SPIN_AND_GO && gtoRangeGame.getHrcMetadata().getSpins() != null) {
            statsLabelLine2 = gtoRangeGame.getHrcMetadata().getSpins().getType().getLabel();
        } else if (gtoRangeGame.getHrcMetadata().getGameType() == GameType.TOURNAMENT_WSOP && gtoRangeGame.getHrcMetadata().getTournamentWsop() != null) {
            statsLabelLine2 = gtoRangeGame.getHrcMetadata().getTournamentWsop().getStage().getLabel();
        }
        drawText(canvas, statsLabelLine2.toUpperCase(), subHeaderFontSize, tableCenterX, tableCenterY - headerFontSize, this.render_training_text_hint);
        drawText(canvas, potLabel, headerFontSize, tableCenterX, tableCenterY + headerFontSize, this.render_training_text_normal);

        // ANTE
        BigBlindValue ante = new BigBlindValue(gtoRangeGame.getTotalAnte());
        // The total ante goes through the same label format as the pot, in the smaller hint style.
        String anteLabel = ante.getLabel(1) + " BB ANTE";
        drawText(canvas, anteLabel, subHeaderFontSize, tableCenterX, tableCenterY + headerFontSize + headerFontSize + spaceBetweenHeaderAndSubHeader, this.render_training_text_hint);

    }

    private void renderSeats(GtoRangeGame gtoRangeGame, Canvas canvas, RenderedTableLayout tableLayoutDimensions) {

        Map<SeatIndexCoOrdinateKey, SeatIndexCoOrdinate> seatCoOrdinateMap = createSeatIndexCoOrdinateMap(tableLayoutDimensions);
        // Slot list for this table size; the map's rule on supported sizes applies.
        List<SeatIndexCoOrdinateKey> seatIndexCoOrdinateKeyList = tablesizeToSeatIndexCoOrdinateKeys.get(gtoRangeGame.getMetadata().getTablesize());
        List<SeatIndexCoOrdinate> seatIndexCoOrdinateToRender = new LinkedList<>();
        for (SeatIndexCoOrdinateKey seatIndexCoOrdinateKey : seatIndexCoOrdinateKeyList) {
            seatIndexCoOrdinateToRender.add(seatCoOrdinateMap.get(seatIndexCoOrdinateKey));
        }
        SeatPosition heroSeat = gtoRangeGame.getHero().getSeat();

        // all seats of the table, the hero's seat is taken out below
        LinkedList<SeatPosition> allSeats = new LinkedList<>(seatPositionLabelTypeService.getSeatsForTablesize(gtoRangeGame.getMetadata().getTablesize()));
        List<SeatPosition> seatsOrderedWithHeroNextToIndexOne;

        List<SeatPosition> seatsOrderedWithHeroFirstToAct = new ArrayList<>();
        // All three branches give the seats that follow the hero in the service's order, wrapping
        // to the start, with the hero left out. For [A, B, C, D, E, F] with hero C, [D, E, F] plus
        // [A, B] gives [D, E, F, A, B]. The hero must be in the list: otherwise indexOf returns -1
        // and the second sub-list call fails.
        if (allSeats.getFirst() == heroSeat) {
            allSeats.remove(heroSeat);
            seatsOrderedWithHeroNextToIndexOne = allSeats;
        } else if (allSeats.getLast() == heroSeat) {
            allSeats.remove(heroSeat);
            seatsOrderedWithHeroNextToIndexOne = allSeats;
        } else {
            // Now will reorder this list of seats with the first to act right after the hero
            int indexOfHeroSeat = allSeats.indexOf(heroSeat);
            seatsOrderedWithHeroFirstToAct.addAll(allSeats.subList(indexOfHeroSeat + 1, allSeats.size()));
            seatsOrderedWithHeroFirstToAct.addAll(allSeats.subList(0, indexOfHeroSeat));
            seatsOrderedWithHeroNextToIndexOne = seatsOrderedWithHeroFirstToAct;
        }
        Map<SeatPosition, SeatPositionRelativeChipsInPotSize> relativeChipsSizesInPot = new HashMap<>();
        List<GtoRangeGameCurrentSeatState> currentSeatStatesNoFolds = new ArrayList<>();
        // Only seats with a positive amount in the pot take part in chip sizing. Every other seat
        // has no entry, so its setter receives null below.
        for (GtoRangeGameCurrentSeatState gtoRangeGameCurrentSeatState : gtoRangeGame.getCurrentSeatStates()) {
            if (gtoRangeGameCurrentSeatState.getChipsInPotInBigBlinds().floatValue() > 0.00f) {
                currentSeatStatesNoFolds.add(gtoRangeGameCurrentSeatState);
            }
        }
        // Sorting ascending by chips in pot makes smaller amounts take the earlier entries of the
        // normal-bet list.
        Collections.sort(currentSeatStatesNoFolds, new Comparator<GtoRangeGameCurrentSeatState>() {
            @Override
            public int compare(GtoRangeGameCurrentSeatState o1, GtoRangeGameCurrentSeatState o2) {
                return o1.getChipsInPotInBigBlinds().compareTo(o2.getChipsInPotInBigBlinds());
            }
        });
        LinkedList<SeatPositionRelativeChipsInPotSize> seatPositionRelativeChipsInPotSizes = new LinkedList<>(SeatPositionRelativeChipsInPotSize.getAllNormalBets());
        // Captured before any entry is removed, so this is still the list's last entry after the
        // list runs empty.
        SeatPositionRelativeChipsInPotSize maxRelativeBet = seatPositionRelativeChipsInPotSizes.getLast();

        Map<SeatPosition, GtoRangeGameCurrentSeatState> currentSeatStateMap = gtoRangeGame.getMapOfCurrentSeatStates();
        Map<BigBlindValue, SeatPositionRelativeChipsInPotSize> chipSizesByValue = new HashMap<>();
        for (GtoRangeGameCurrentSeatState gtoRangeGameCurrentSeatState : currentSeatStatesNoFolds) {
            // A remaining stack equal to zero marks the seat all in. Such seats get ALL_IN and do
            // not use up a normal size.
            if (new BigBlindValue(gtoRangeGameCurrentSeatState.getStacksizeInBigBlinds()).isEquivalentTo(BigBlindValue.ZERO())) {
                // all in!
                relativeChipsSizesInPot.put(gtoRangeGameCurrentSeatState.getSeat(), SeatPositionRelativeChipsInPotSize.ALL_IN);
            } else {
                // Once every normal size has been handed out, any further amount gets the last
                // size.
                if (seatPositionRelativeChipsInPotSizes.isEmpty()) {
                    // no relative sizes left, so the largest one is used
                    relativeChipsSizesInPot.put(gtoRangeGameCurrentSeatState.getSeat(), maxRelativeBet);
                } else {
                    BigBlindValue chipsInPotInBigBlinds = new BigBlindValue(gtoRangeGameCurrentSeatState.getChipsInPotInBigBlinds());
                    // Equal amounts share one size through this map, which relies on BigBlindValue
                    // equality. With sizes [S1, S2, S3] and amounts 0.5, 1, 1, 3, 5: 0.5 takes S1,
                    // both 1s take S2, and 3 takes S3. The amount 5 then finds the list empty and
                    // gets S3.
                    SeatPositionRelativeChipsInPotSize chipSizeValue = chipSizesByValue.get(chipsInPotInBigBlinds);
                    if (chipSizeValue == null) {
                        // Ok, first time for this value...
                        chipSizeValue = seatPositionRelativeChipsInPotSizes.remove(0);
                        chipSizesByValue.put(chipsInPotInBigBlinds, chipSizeValue);
                        relativeChipsSizesInPot.put(gtoRangeGameCurrentSeatState.getSeat(), chipSizeValue);
                    }
                    relativeChipsSizesInPot.put(gtoRangeGameCurrentSeatState.getSeat(), chipSizeValue);
                }
            }
        }

        // put all the seats in the right place...
        HrcAdditionalGeneralMetadata hrcAdditionalGeneralMetadata = gtoRangeGame.getHrcMetadata().getGeneralMetadata();
        // Slot i receives the i-th seat after the hero, so the rotated seat list needs at least as
        // many entries as there are slots, or get(i) throws.
        for (int i = 0; i < seatIndexCoOrdinateToRender.size(); i++) {
            SeatIndexCoOrdinate seatIndexCoOrdinate = seatIndexCoOrdinateToRender.get(i);
            SeatPosition seatPosition = seatsOrderedWithHeroNextToIndexOne.get(i);
            seatIndexCoOrdinate.setSeatPosition(seatPosition);
            seatIndexCoOrdinate.setCurrentSeatState(currentSeatStateMap.get(seatPosition));
            // Bounties are set only when both the metadata and its bounty collection exist;
            // otherwise setBounty is not called for the slot.
            if (hrcAdditionalGeneralMetadata != null && hrcAdditionalGeneralMetadata.getSeatBounties() != null) {
                seatIndexCoOrdinate.setBounty(hrcAdditionalGeneralMetadata.getSeatBounties().get(seatPosition));
            }
            seatIndexCoOrdinate.setRelativeChipsInPotSize(relativeChipsSizesInPot.get(seatPosition));
        }

        // render all seats now they have all given their data...
        for (SeatIndexCoOrdinate seatIndexCoOrdinate : seatIndexCoOrdinateToRender) {
            // Rendering waits until every slot has its data. Slots draw in slot-list order, so a
            // later slot paints over an earlier one where they overlap.
            seatIndexCoOrdinate.render(canvas);
        }

        // add a seat for the Hero
        final int render_training_bounty_bg = context.getResources().getColor(R.color.render_training_bounty_bg);
        // The hero sits at the horizontal middle of the table's bottom edge, opposite TOP_MID. It
        // receives the whole hero object and the hero stroke colour instead of a slot key and
        // on/off colours.
        SeatHeroCoOrdinate heroCoOrdinate = new SeatHeroCoOrdinate(
                tableLayoutDimensions.getStartX() + (tableLayoutDimensions.getWidth() / 2),
                tableLayoutDimensions.getEndY(),
                seatCircleDiameter,
                this.hero_seat_circle_stroke_color,
                this.render_training_table_seat_border_width,
                context.getResources().getColor(R.color.render_training_seat_circle_fill),
                this.render_training_text_normal,
                this.render_training_text_hint,
                render_training_bounty_bg,
                this.context,
                getSingleStackChipWidth(),
                getDoubleStackChipWidth(),
                gtoRangeGame.getHero());
        // The hero takes its chip size, state and bounty from the same maps as the other seats, so
        // the amounts shown are ranked consistently.
        heroCoOrdinate.setRelativeChipsInPotSize(relativeChipsSizesInPot.get(heroSeat));
        heroCoOrdinate.setSeatPosition(heroSeat);
        heroCoOrdinate.setCurrentSeatState(currentSeatStateMap.get(heroSeat));
        if (hrcAdditionalGeneralMetadata != null && hrcAdditionalGeneralMetadata.getSeatBounties() != null) {
            heroCoOrdinate.setBounty(hrcAdditionalGeneralMetadata.getSeatBounties().get(heroSeat));
        }
        // Drawn last, so the hero seat lies on top of anything the other seats drew near the
        // bottom.
        heroCoOrdinate.render(canvas);
    }

    /**
     * Renders the game table. The same bitmap is used as background and foreground, together with the seat
     * co-ordinates.
     */
    public GtoTableBitmaps render(GtoRangeGame gtoRangeGame) {
        // Each call builds a new bitmap and new slot objects; the renderer keeps no per-game state
        // between calls.
        GtoGameTable gtoGameTable = doRender(gtoRangeGame);
        return new GtoTableBitmaps(gtoGameTable.getGameTableBitmap(), gtoGameTable.getGameTableBitmap(), gtoGameTable.getSeatCoOrdinates());
    }
}
