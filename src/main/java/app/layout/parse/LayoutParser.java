/*
 * Turns an Android layout XML file into a tree of view items by scanning it line by line with
 * substring checks rather than an XML parser. loadLayout opens a GroupItem for each
 * ConstraintLayout tag, a StyledItem for each TextView and a TextItem for each ImageView, and
 * appends every one to a flat list in document order. Each attribute line goes to parseAttribute,
 * which always edits the last item in that list. containerStack tracks the open groups so that
 * finished views are attached to the innermost one. After the whole file is read, applyConstraints
 * reads it again to settle constraint references by id, since by then every titled item exists.
 * parseCondition and parseColorRules decode the custom tag_visible, tag_color and tag_background
 * values, while loadTasks, resourceNames and imageInfos gather what later loading needs.
 */
package app.layout.parse;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import app.collection.IntMap;
import app.model.ConstraintParams;
import app.model.Group;
import app.model.GroupItem;
import app.model.Option;
import app.model.StyledItem;
import app.model.Store2;
import app.model.TextItem;
import app.model.ViewItem;
import app.model.WrapParams;
import app.setting.response.LoadTask;
import app.util.AppUtils;

import com.evsavex.gccustomlayout.bean.ImageInfo;
import com.google.android.gms.internal.measurement.AppHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

public final class LayoutParser {
    /**
     * Stack of open GroupItems; the last element is the innermost open ConstraintLayout and
     * receives finished views. loadLayout reads this field but never creates it, so the caller
     * must set it first; a failed load clears it.
     */
    public ArrayList containerStack;

    /**
     * Cleared, or created on first use, at the start of each loadLayout; parseAttribute adds one
     * LoadTask(8) for each android:src line and each plain android:text= line.
     */
    public ArrayList loadTasks; // 加载任务集合, 包括图像，文本等待加载的数据
    /**
     * Each value is a LinkedList of ImageInfo for one image item, keyed by the id from
     * View.generateViewId; a later src line for the same item extends the existing list and stores
     * it again.
     */
    public IntMap imageInfos; // key == item type
    /**
     * Bracketed src names and android:text values, added in file order and reset at the start of
     * each load.
     */
    public ArrayList resourceNames;
    /**
     * The first ConstraintLayout opened while the stack was empty; only this group gets WrapParams
     * instead of ConstraintParams, and it is not a child of any group.
     */
    public GroupItem rootLayout;
    /**
     * Directory searched for image files whose names match an src value; when it is null, empty or
     * missing, an image item gets an empty info list unless its name holds BARCODE.
     */
    public String imageDir;

    /**
     * Writes one constraint into the item's ConstraintParams, picking the field by which attribute
     * name the line contains. Nothing happens for a null item or for one whose margins are not
     * ConstraintParams, such as the root group. Reference targets must arrive as Integer and the
     * two weight attributes as Float, because each branch casts to that type. The Start/Left and
     * End/Right spellings share a field, so a later line for the same side overwrites an earlier
     * one.
     */
    public static void applyConstraint(ViewItem item, String attribute, Number value) {
        ConstraintParams margins = item != null && item.margins instanceof ConstraintParams
                ? (ConstraintParams) item.margins
                : null;

        if (attribute.contains("app:layout_constraintTop_toTopOf")) {
            if (margins != null) {
                margins.topToTop = (Integer) value;
                item.margins = margins;
            }
        } else if (attribute.contains("app:layout_constraintTop_toBottomOf")) {
            if (margins != null) {
                margins.topToBottom = (Integer) value;
                item.margins = margins;
            }
        } else if (attribute.contains("app:layout_constraintStart_toStartOf") || attribute.contains("app:layout_constraintLeft_toLeftOf")) {
            if (margins != null) {
                margins.startToStart = (Integer) value;
                item.margins = margins;
            }
        } else if (attribute.contains("app:layout_constraintStart_toEndOf") || attribute.contains("app:layout_constraintLeft_toRightOf")) {
            if (margins != null) {
                margins.startToEnd = (Integer) value;
                item.margins = margins;
            }
        } else if (attribute.contains("app:layout_constraintEnd_toEndOf") || attribute.contains("app:layout_constraintRight_toRightOf")) {
            if (margins != null) {
                margins.endToEnd = (Integer) value;
                item.margins = margins;
            }
        } else if (attribute.contains("app:layout_constraintEnd_toStartOf") || attribute.contains("app:layout_constraintRight_toLeftOf")) {
            if (margins != null) {
                margins.endToStart = (Integer) value;
                item.margins = margins;
            }
        } else if (attribute.contains("app:layout_constraintBottom_toBottomOf")) {
            if (margins != null) {
                margins.bottomToBottom = (Integer) value;
                item.margins = margins;
            }
        } else if (attribute.contains("app:layout_constraintBottom_toTopOf")) {
            if (margins != null) {
                margins.bottomToTop = (Integer) value;
                item.margins = margins;
            }
        } else if (attribute.contains("app:layout_constraintHorizontal_weight")) {
            // Horizontal and vertical weight values go into horizontalBias and verticalBias.
            if (margins != null) {
                margins.horizontalBias = (Float) value;
                item.margins = margins;
            }
        } else if (attribute.contains("app:layout_constraintVertical_weight")) {
            if (margins != null) {
                margins.verticalBias = (Float) value;
                item.margins = margins;
            }
        }
    }

    public static void applyConstraints(File file, ArrayList items) throws IOException {
        FileInputStream stream = new FileInputStream(file);
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8));
        // Holds the android:id of the current tag, so an item's android:id must come before its
        // constraint lines. Until then the target stays null and the constraint is dropped.
        String currentId = null;

        String line;
        while ((line = reader.readLine()) != null) {
            // A line that starts with "<" and is not a closing tag opens a new element; clearing
            // currentId here stops an id from the previous element being used for this one's
            // constraints.
            if (line.trim().startsWith("<") && !line.contains("</")) {
                currentId = null;
            }

            if (line.contains("android:id")) {
                // The id is the text between the first "/" and the last quote, so
                // android:id="@+id/title" gives "title", the same rule parseAttribute uses for
                // item titles.
                currentId = line.substring(line.indexOf("/") + 1, line.lastIndexOf("\""));
                continue;
            }

            if (line.contains("app:layout_constraint") && !line.contains("weight")) {
                ViewItem target = null;

                for (Object element : items) {
                    ViewItem candidate = (ViewItem) element;
                    if (candidate.title != null && currentId != null && currentId.equals(candidate.title)) {
                        target = candidate;
                        break;
                    }
                }

                // The quoted value is taken between the first and last double quote on the line.
                String value = line.substring(line.indexOf("\"") + 1, line.lastIndexOf("\""));
                int targetId = 0;
                // Only values containing "@id/" are looked up; "parent", unknown names and any
                // other value all pass 0 as the target id, which matches the value parseAttribute
                // gives "parent".
                if (value.contains("@id/")) {
                    String targetName = value.substring(value.indexOf("/") + 1);

                    for (Object element : items) {
                        ViewItem candidate = (ViewItem) element;
                        if (candidate.title != null && candidate.title.equals(targetName)) {
                            targetId = candidate.type;
                            break;
                        }
                    }
                }

                // applyConstraint receives the whole line and matches the attribute name inside
                // it; a null target leaves the constraint unapplied.
                applyConstraint(target, line, targetId);
            }
        }

        reader.close();
        stream.close();
    }

    /**
     * Decodes an image file scaled down to roughly the requested size. The first decode reads only
     * the dimensions, and the sample size comes from the longer side divided by the matching
     * limit. Example: a 2000x1000 file with width 500 gives 2000 / 500 = 4. A square image, or one
     * already within the limits, decodes at full size with a sample size of 1. BitmapFactory
     * returns null when the file cannot be decoded.
     */
    public static Bitmap decodeSampledBitmap(int width, int height, String filename) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filename, options);
        options.inJustDecodeBounds = false;
        int outWidth = options.outWidth;
        int outHeight = options.outHeight;
        int sampleSize;
        // The comparisons are strict, so when width equals height neither branch applies and the
        // image is not scaled.
        if (outWidth > outHeight && outWidth > width && width > 0) {
            sampleSize = outWidth / width;
        } else if (outWidth < outHeight && outHeight > height && height > 0) {
            sampleSize = outHeight / height;
        } else {
            sampleSize = 1;
        }

        if (sampleSize < 0) {
            sampleSize = 1;
        }

        options.inSampleSize = sampleSize;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inPurgeable = true;
        options.inInputShareable = true;
        return BitmapFactory.decodeFile(filename, options);
    }

    /**
     * Parses a rule list shaped like "color:condition@color:condition" into Store2 entries, with
     * the parsed color int in version and a parseCondition Group in data. A "#" is added when the
     * color lacks one, so "FF0000:isEmpty(name)" and "#FF0000:isEmpty(name)" give the same rule. A
     * color that Color.parseColor rejects is printed and the rule is still added, with version
     * left as it was. Empty input returns null, and an empty segment between two "@" still adds a
     * rule with neither field set.
     */
    public static ArrayList parseColorRules(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        } else {
            String[] rules = value.split("@");

            ArrayList result = new ArrayList();

            for (int index = 0; index < rules.length; ++index) {
                String[] parts = rules[index].split(":");
                if (parts.length > 0) {
                    Store2 rule = new Store2();
                    if (!TextUtils.isEmpty(parts[0])) {
                        try {
                            String color = parts[0];
                            if (!color.startsWith("#")) {
                                color = "#" + color;
                            }

                            rule.version = Color.parseColor(color);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // A rule with no ":" part gets only a color, and its data stays unset.
                    if (parts.length > 1 && !TextUtils.isEmpty(parts[1])) {
                        rule.data = parseCondition(parts[1]);
                    }

                    result.add(rule);
                }
            }

            return result;
        }
    }

    /**
     * Parses a condition such as "isEmpty(name)|code!=7" into a Group of Option entries. "&" is
     * checked first, so a string holding both separators is split only on "&" and every "|" stays
     * inside a term. expanded becomes true for "&" or a single term and false for "|". Example:
     * "isEmpty(name)|code!=7" gives expanded false and two options, one named "name" with enabled
     * true, and one named "code" with value "7" and visible false. Empty input returns null.
     */
    public static Group parseCondition(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        } else {
            Group group = new Group();
            String[] terms = new String[0];
            boolean allRequired;
            if (value.contains("&")) {
                terms = value.split("&");
                allRequired = true;
            } else if (value.contains("|")) {
                terms = value.split("\\|");
                allRequired = false;
            } else {
                if (value.length() > 0) {
                    terms = new String[]{value};
                }
                allRequired = true;
            }

            ArrayList options = new ArrayList();
            int count = terms.length;

            for (int index = 0; index < count; ++index) {
                String name = terms[index];
                Option option = new Option();
                String expected;
                // "!=" must be tested before "=", because every "!=" term also contains "=";
                // otherwise "code!=7" would split into "code!" and "7".
                if (name.contains("!=")) {
                    String[] parts = name.split("!=");
                    name = parts.length > 0 ? parts[0] : null;
                    expected = parts.length > 1 ? parts[1] : null;
                    option.visible = false;
                } else if (name.contains("=")) {
                    String[] parts = name.split("=");
                    name = parts.length > 0 ? parts[0] : null;
                    // A term like "price=" splits into a single part, so its expected value is
                    // null.
                    expected = parts.length > 1 ? parts[1] : null;
                    option.visible = true;
                } else {
                    expected = null;
                }

                option.name = name;
                option.value = expected;
                if (name != null) {
                    // The wrapper names are stripped with replace, and every ")" in the name is
                    // removed as well. "isNoEmpty" does not contain "isEmpty", so only the isEmpty
                    // form sets enabled.
                    if (name.contains("isEmpty")) {
                        option.enabled = true;
                        option.name = name.replace("isEmpty(", "").replace(")", "");
                    } else {
                        option.name = name.replace("isNoEmpty(", "").replace(")", "");
                    }
                }

                options.add(option);
            }

            group.expanded = allRequired;
            group.entries = options;
            return group;
        }
    }

    /**
     * Reads the layout file and rebuilds rootLayout, loadTasks, resourceNames and imageInfos;
     * nothing happens when the file does not exist. The loop is a small state machine: inTag is
     * true while the lines of an opened element are being read, and each such line is given to
     * parseAttribute. At end of file the reader is closed and applyConstraints makes the second
     * pass. Any exception ends the load, clears containerStack and skips the second pass, while
     * items already attached to the tree stay attached.
     */
    public final void loadLayout(File file) {
        if (file.exists()) {
            FileInputStream stream = null;
            try {
                stream = new FileInputStream(file);
                BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8));
                // true while the attribute lines of an opened tag are being read
                boolean inTag = false;
                ArrayList items = new ArrayList();
                // An alias of the shared stack, so every push and pop below changes containerStack
                // itself.
                ArrayList containers = this.containerStack;
                if (this.loadTasks != null) {
                    this.loadTasks.clear();
                } else {
                    this.loadTasks = new ArrayList();
                }

                if (this.resourceNames == null) {
                    this.resourceNames = new ArrayList();
                } else {
                    this.resourceNames.clear();
                }

                if (this.imageInfos == null) {
                    this.imageInfos = new IntMap(0);
                } else {
                    this.imageInfos.clear();
                }

                while (true) {
                    String line;
                    if ((line = reader.readLine()) == null) {
                        reader.close();
                        stream.close();
                        applyConstraints(file, items);
                        return;
                    }

                    // Closing ConstraintLayout lines also enter this branch; with no continue they
                    // fall through to the "</" handling below, which pops the stack.
                    if (line.contains("ConstraintLayout")) {
                        if (!line.contains("</")) {
                            GroupItem group = new GroupItem();
                            // A nested group is attached to its parent when it opens, so its
                            // children can be added to it before it closes.
                            if (containers.size() > 0) {
                                // layoutWidth holds the width and layoutHeight the height; -2 and -1
                                // match the Android WRAP_CONTENT and MATCH_PARENT values.
                                ConstraintParams params = new ConstraintParams();
                                params.layoutWidth = -2; // wrap_content
                                params.layoutHeight = -2; // wrap_content
                                group.margins = params;
                                ((GroupItem) containers.get(containers.size() - 1)).children.add(group);
                            } else {
                                WrapParams params = new WrapParams();
                                params.layoutWidth = -2; // wrap_content
                                params.layoutHeight = -2; // wrap_content
                                group.margins = params;
                            }

                            // generateViewId gives each item a unique id in type, which later
                            // serves as a constraint target and as the key into imageInfos.
                            group.type = View.generateViewId();
                            if (containers.size() == 0) {
                                this.rootLayout = group;
                            }

                            // The group is pushed before its attributes are read, so views
                            // declared inside it find it on top of the stack. Adding it to items
                            // makes it the target of the attribute lines that follow.
                            containers.add(group);
                            items.add(group);
                            inTag = true;
                            continue;
                        }
                    } else if ((line.contains("TextView") || line.contains("ImageView")) && !line.contains("</") && line.trim().startsWith("<")) {
                        ViewItem item;
                        if (line.contains("TextView")) {
                            item = new StyledItem();
                        } else {
                            item = new TextItem();
                        }

                        ConstraintParams params = new ConstraintParams();
                        params.layoutWidth = -2; // wrap_content
                        params.layoutHeight = -2; // wrap_content
                        item.margins = params;
                        item.type = View.generateViewId();
                        items.add(item);
                        inTag = true;
                        continue;
                    }

                    if (line.contains("</")) {
                        // The text before the first ">" is parsed first, so a line such as
                        // android:text="Hi"></TextView> still sets the attribute it carries.
                        if (line.length() > 2 && line.toCharArray()[0] != '<') {
                            line = line.substring(0, line.indexOf(">"));
                            parseAttribute(line, items);
                        }

                        ViewItem item;
                        if (items.size() > 0) {
                            item = (ViewItem) items.get(items.size() - 1);
                        } else {
                            item = null;
                        }

                        // A closing ConstraintLayout pops the innermost group. Any other closing
                        // tag attaches the last item to the innermost open group, and using the
                        // last item works because views never contain other elements.
                        if (line.contains("ConstraintLayout")) {
                            int containerCount = containers.size();
                            if (containerCount > 0) {
                                containers.remove(containerCount - 1);
                            }
                        } else if (containers.size() > 0) {
                            if (item instanceof TextItem || item instanceof StyledItem) {
                                ((GroupItem) containers.get(containers.size() - 1)).children.add(item);
                            }
                        }
                        inTag = false;
                        continue;
                    }

                    // A self-closing tag ends the element: its last attribute, before "/>", is
                    // parsed, then a group is popped or a view is attached just as with a separate
                    // closing tag.
                    if (inTag && line.contains("/>")) {
                        inTag = false;
                        if (items.size() > 0) {
                            ViewItem item = (ViewItem) items.get(items.size() - 1);
                            if (line.length() > 2) {
                                parseAttribute(line.substring(0, line.indexOf("/>")), items);
                            }

                            if (item instanceof GroupItem) {
                                if (containers.size() > 0) {
                                    containers.remove(containers.size() - 1);
                                }
                            } else if (containers.size() > 0) {
                                if (item instanceof TextItem || item instanceof StyledItem) {
                                    ((GroupItem) containers.get(containers.size() - 1)).children.add(item);
                                }
                            }
                        }
                        continue;
                    }

                    // A ">" ends the opening tag, and the text before it is one more attribute.
                    // inTag remains true, so lines that come before the closing tag are still read
                    // as attributes of the same item.
                    if (inTag && line.contains(">") && !line.contains("</")) {
                        if (line.length() > 1 && line.toCharArray()[0] != '>') {
                            line = line.substring(0, line.indexOf(">"));
                            parseAttribute(line, items);
                            continue;
                        }

                        continue;
                    }

                    // Any other line inside a tag is taken as a single attribute.
                    if (inTag) {
                        parseAttribute(line, items);
                    }
                }
            } catch (Exception ignored) {
                // Clearing the stack means the next load does not start with groups left open by
                // this failed one.
                if (this.containerStack != null) {
                    this.containerStack.clear();
                }
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
    }

    /**
     * Applies one attribute line to the last item in items. Branches are tried in order and the
     * first substring that matches wins, so the order matters: every textSize, textColor and
     * textStyle line lands in the android:text branch, and any layout_marginTop-style line in the
     * android:layout_margin branch. Most values are read between the first and last double quote.
     * Parse failures here are not caught and end the whole load in loadLayout's catch.
     */
    public final void parseAttribute(String line, ArrayList items) {
        int size;
        ViewItem item;
        if (line.contains("android:id")) {
            size = items.size();
            if (size > 0) {
                item = (ViewItem) items.get(size - 1);
                // The title is the text after the first "/" up to the last quote and is the name
                // that constraint references match against.
                item.title = line.substring(line.indexOf("/") + 1, line.lastIndexOf("\""));
            }
        } else if (line.contains("android:layout_width")) {
            size = items.size();
            if (size > 0) {
                item = (ViewItem) items.get(size - 1);
            } else {
                item = null;
            }

            if (item != null) {
                int width;
                int parsed;
                // WrapParams and ConstraintParams are handled the same way. "120dp" gives 120, a
                // negative number is made positive, and the value is stored as written, without
                // the dpToPx conversion used for padding and margins.
                if (item.margins instanceof WrapParams) {
                    if (line.contains("wrap_content")) {
                        item.margins.layoutWidth = -2;
                    } else if (line.contains("match_parent")) {
                        item.margins.layoutWidth = -1;
                    } else if (line.contains("dp")) {
                        parsed = AppHelper.parseInt(line.substring(line.indexOf("\"") + 1, line.indexOf("dp")), 0);
                        width = parsed;
                        if (parsed < 0) {
                            width = Math.abs(parsed);
                        }

                        item.margins.layoutWidth = width;
                    }
                } else if (line.contains("wrap_content")) {
                    item.margins.layoutWidth = -2;
                } else if (line.contains("match_parent")) {
                    item.margins.layoutWidth = -1;
                } else if (line.contains("dp")) {
                    parsed = AppHelper.parseInt(line.substring(line.indexOf("\"") + 1, line.indexOf("dp")), 0);
                    width = parsed;
                    if (parsed < 0) {
                        width = Math.abs(parsed);
                    }

                    item.margins.layoutWidth = width;
                }
            }
        } else if (line.contains("android:layout_height")) {
            size = items.size();
            if (size > 0) {
                item = (ViewItem) items.get(size - 1);
            } else {
                item = null;
            }

            if (item != null) {
                int height;
                int parsed;
                // The height follows the same rules as the width: wrap_content gives -2,
                // match_parent gives -1, and a dp value is stored as written and made positive.
                if (item.margins instanceof WrapParams) {
                    if (line.contains("wrap_content")) {
                        item.margins.layoutHeight = -2;
                    } else if (line.contains("match_parent")) {
                        item.margins.layoutHeight = -1;
                    } else if (line.contains("dp")) {
                        parsed = AppHelper.parseInt(line.substring(line.indexOf("\"") + 1, line.indexOf("dp")), 0);
                        height = parsed;
                        if (parsed < 0) {
                            height = Math.abs(parsed);
                        }

                        item.margins.layoutHeight = height;
                    }
                } else if (line.contains("wrap_content")) {
                    item.margins.layoutHeight = -2;
                } else if (line.contains("match_parent")) {
                    item.margins.layoutHeight = -1;
                } else if (line.contains("dp")) {
                    parsed = AppHelper.parseInt(line.substring(line.indexOf("\"") + 1, line.indexOf("dp")), 0);
                    height = parsed;
                    if (parsed < 0) {
                        height = Math.abs(parsed);
                    }

                    item.margins.layoutHeight = height;
                }
            }
        } else if (line.contains("android:padding")) {
            size = items.size();
            if (size > 0) {
                item = (ViewItem) items.get(size - 1);
            } else {
                item = null;
            }

            if (item != null) {
                // The value must end in "dp", because the number is cut out between the first
                // quote and "dp"; a line without "dp" throws and ends the load.
                int parsed = AppHelper.parseInt(line.substring(line.indexOf("\"") + 1, line.indexOf("dp")), 0);
                int padding;

                if (parsed < 0) {
                    padding = Math.abs(parsed);
                } else {
                    padding = parsed;
                }

                padding = AppUtils.dpToPx(padding);
                // ViewItem keeps paddings in x (left), y (right), width (top) and height (bottom),
                // and margins in rotation, flags, padding and gravity, as GcLayoutView reads them.
                // Single sides are checked before the catch-all, so plain android:padding,
                // paddingHorizontal and paddingVertical all set four sides. Start maps to left and
                // end to right.
                if (!line.contains("android:paddingStart") && !line.contains("android:paddingLeft")) {
                    if (!line.contains("android:paddingEnd") && !line.contains("android:paddingRight")) {
                        if (line.contains("android:paddingTop")) {
                            item.width = padding;
                        } else if (line.contains("android:paddingBottom")) {
                            item.height = padding;
                        } else {
                            item.x = padding;
                            item.width = padding;
                            item.y = padding;
                            item.height = padding;
                        }
                    } else {
                        item.y = padding;
                    }
                } else {
                    item.x = padding;
                }
            }
        } else if (line.contains("android:layout_margin")) {
            size = items.size();
            if (size > 0) {
                item = (ViewItem) items.get(size - 1);
            } else {
                item = null;
            }

            if (item != null) {
                int parsed = AppHelper.parseInt(line.substring(line.indexOf("\"") + 1, line.indexOf("dp")), 0);
                int margin;

                if (parsed < 0) {
                    margin = Math.abs(parsed);
                } else {
                    margin = parsed;
                }

                // The value is made positive and passed through AppUtils.dpToPx. Plain
                // layout_margin, layout_marginHorizontal and layout_marginVertical reach the last
                // else branch and set all four sides; Start and Left share one side, as do End and
                // Right.
                margin = AppUtils.dpToPx(margin);
                if (!line.contains("android:layout_marginStart") && !line.contains("android:layout_marginLeft")) {
                    if (!line.contains("android:layout_marginEnd") && !line.contains("android:layout_marginRight")) {
                        if (line.contains("android:layout_marginTop")) {
                            item.padding = margin;
                        } else if (line.contains("android:layout_marginBottom")) {
                            item.gravity = margin;
                        } else {
                            item.rotation = margin;
                            item.flags = margin;
                            item.padding = margin;
                            item.gravity = margin;
                        }
                    } else {
                        item.flags = margin;
                    }
                } else {
                    item.rotation = margin;
                }
            }
        } else if (line.contains("android:background")) {
            size = items.size();
            if (size > 0) {
                item = (ViewItem) items.get(size - 1);
            } else {
                item = null;
            }

            if (item != null) {
                // The quoted value goes straight to Color.parseColor, so it must be a literal
                // color such as "#FFFFFF" or a name Color accepts; a resource reference throws and
                // ends the load. The result is kept in order.
                item.order = Color.parseColor(line.substring(line.indexOf("\"") + 1, line.lastIndexOf("\"")));
            }
        } else if (line.contains("android:src")) {
            size = items.size();
            if (size > 0) {
                item = (ViewItem) items.get(size - 1);
            } else {
                item = null;
            }

            // Only TextItem, the ImageView item, takes android:src. The source is the text after
            // the first "/", so "@drawable/logo" gives "logo".
            if (item instanceof TextItem) {
                String source = line.substring(line.indexOf("/") + 1, line.lastIndexOf("\""));
                Object existing = imageInfos.getOrDefault(item.type, null);
                LinkedList<ImageInfo> infos;
                if (existing == null) {
                    infos = new LinkedList<>();
                } else {
                    infos = (LinkedList<ImageInfo>) existing;
                }

                String tag = null;
                // A bracketed name such as "@drawable/[photo]" is recorded in resourceNames, and
                // "photo" becomes both the item's text and the tag used for a case-insensitive
                // file match.
                if (source.contains("[") && source.contains("]")) {
                    resourceNames.add(source);
                    resourceNames.size();
                    tag = ((TextItem) item).text = source.substring(source.indexOf("[") + 1, source.indexOf("]"));
                }

                // If the item's text contains BARCODE in any case, a barcode entry with the
                // brackets removed is added instead of searching for files.
                if (((TextItem) item).text != null && ((TextItem) item).text.toUpperCase().contains("BARCODE")) {
                    String content = ((TextItem) item).text.replace("[", "");
                    content = content.replace("]", "");
                    ImageInfo barcodeInfo = new ImageInfo();
                    barcodeInfo.name = content;
                    barcodeInfo.source = "BARCODE";
                    infos.add(barcodeInfo);
                } else {
                    File imageFile;
                    File directory;
                    if (imageDir != null && imageDir.length() > 0) {
                        directory = new File(imageDir);
                    } else {
                        directory = null;
                    }

                    if (directory != null && directory.exists()) {
                        File[] files = directory.listFiles();
                        if (files != null && files.length > 0) {
                            int count = files.length;

                            for (int index = 0; index < count; ++index) {
                                imageFile = files[index];
                                String name = imageFile.getName();
                                String path = imageFile.getPath();
                                ImageInfo info;
                                // Without a tag, the first file whose name contains the source,
                                // case-sensitively, is decoded and the search stops. With a tag,
                                // every file whose name contains it in any case is added.
                                if (tag == null) {
                                    if (name.contains(source)) {
                                        int width = item.margins.layoutWidth;
                                        int height = item.margins.layoutHeight;
                                        // wrap_content (-2) and match_parent (-1) give no size to
                                        // sample against, so 500 is used for that side; a dp size
                                        // is used as it stands.
                                        if (width != -2 && width != -1) {
                                        } else {
                                            width = 500;
                                        }

                                        if (height != -2 && height != -1) {
                                        } else {
                                            height = 500;
                                        }

                                        Bitmap bitmap = decodeSampledBitmap(width, height, path);
                                        info = new ImageInfo();
                                        info.bitmap = bitmap;
                                        info.name = name;
                                        info.source = path;
                                        infos.add(info);
                                        break;
                                    }
                                } else if (name.toUpperCase().contains(tag.toUpperCase())) {
                                    int width = item.margins.layoutWidth;
                                    int height = item.margins.layoutHeight;
                                    if (width != -2 && width != -1) {
                                    } else {
                                        width = 500;
                                    }

                                    if (height != -2 && height != -1) {
                                    } else {
                                        height = 500;
                                    }

                                    Bitmap bitmap = decodeSampledBitmap(width, height, path);
                                    info = new ImageInfo();
                                    info.bitmap = bitmap;
                                    info.name = name;
                                    info.source = path;
                                    info.tag = tag;
                                    infos.add(info);
                                }
                            }
                        }
                    }
                }

                // The info list is stored under the item's id even when it is empty, and one load
                // task is queued for each src line.
                LoadTask task = new LoadTask(8);
                imageInfos.put(item.type, infos);
                loadTasks.add(task);
            }
        } else if (line.contains("android:text")) {
            size = items.size();
            if (size > 0) {
                item = (ViewItem) items.get(size - 1);
            } else {
                item = null;
            }

            // textSize must end in "sp": "14sp" is parsed as 14.0. textStyle sets gravity2 to 1
            // for bold, 2 for italic and 3 for both; any other style leaves it unchanged.
            if (item != null && item instanceof StyledItem) {
                if (line.contains("android:textSize") && line.contains("sp")) {
                    float textSize = Float.parseFloat(line.substring(line.indexOf("\"") + 1, line.indexOf("sp")));
                    ((StyledItem) item).textSize = textSize;
                } else if (line.contains("android:textColor")) {
                    String color = line.substring(line.indexOf("\"") + 1, line.lastIndexOf("\""));
                    ((StyledItem) item).textColor = Color.parseColor(color);
                } else if (line.contains("android:textStyle")) {
                    String style = line.substring(line.indexOf("\"") + 1, line.lastIndexOf("\""));
                    if (style.contains("bold") && style.contains("italic")) {
                        ((StyledItem) item).gravity2 = 3;
                    } else if (style.contains("bold")) {
                        ((StyledItem) item).gravity2 = 1;
                    } else if (style.contains("italic")) {
                        ((StyledItem) item).gravity2 = 2;
                    }
                } else if (line.substring(0, line.indexOf("\"")).contains("android:text=")) {
                    String text = line.substring(line.indexOf("\"") + 1, line.lastIndexOf("\""));
                    ((StyledItem) item).label = text;
                    resourceNames.add(text);
                    LoadTask task = new LoadTask(8);
                    resourceNames.size();
                    loadTasks.add(task);
                }
            }
        } else if (line.contains("android:autoLink")) {
            size = items.size();
            if (size > 0) {
                item = (ViewItem) items.get(size - 1);
            } else {
                item = null;
            }

            // Any autoLink value sets the bold flag of a StyledItem.
            if (item != null && item instanceof StyledItem) {
                ((StyledItem) item).bold = true;
            }
        } else if (line.contains("app:layout_constraint")) {
            size = items.size();
            if (size > 0) {
                item = (ViewItem) items.get(size - 1);
            } else {
                item = null;
            }

            // First constraint pass. "parent" gives 0, and an @id/ or @+id/ reference gives the
            // type of an earlier item with that title, or -1 when that item is not read yet;
            // applyConstraints later resolves references from the whole file. Any other value
            // keeps only its digits and dots, so a weight of "0.5" becomes 0.5f.
            if (item != null) {
                Number value = -1;
                String target = line.substring(line.indexOf("\"") + 1, line.lastIndexOf("\""));
                if (target.equals("parent")) {
                    value = 0;
                } else if (target.contains("@id/") || target.contains("@+id/")) {
                    target = target.substring(target.indexOf("/") + 1);
                    Iterator iterator = items.iterator();

                    while (true) {
                        if (!iterator.hasNext()) {
                            break;
                        }

                        ViewItem next = (ViewItem) iterator.next();
                        if (next.title != null && next.title.equals(target)) {
                            value = next.type;
                            break;
                        }
                    }
                } else {
                    StringBuilder digits = new StringBuilder();
                    char[] chars = target.toCharArray();
                    int count = chars.length;

                    for (int index = 0; index < count; ++index) {
                        char c = chars[index];
                        if (c == '.' || c >= '0' && c <= '9') {
                            digits.append(c);
                        }
                    }

                    if (digits.length() > 0) {
                        value = Float.parseFloat(digits.toString());
                    }
                }

                applyConstraint(item, line, value);
            }
        } else if (line.contains("android:gravity=")) {
            size = items.size();
            if (size > 0) {
                item = (ViewItem) items.get(size - 1);
            } else {
                item = null;
            }

            if (item != null) {
                String value = line.substring(line.indexOf("\"") + 1, line.lastIndexOf("\""));
                String[] parts = value.split("\\|");
                int gravity = 0;

                for (int index = 0; index < parts.length; ++index) {
                    String part = parts[index];
                    if (part != null) {
                        if (!part.equals("start") && !part.equals("left")) {
                            if (!part.equals("end") && !part.equals("right")) {
                                if (part.equals("center")) {
                                    gravity |= 17;
                                } else if (part.equals("center_vertical")) {
                                    gravity |= 16;
                                } else if (part.equals("center_horizontal")) {
                                    gravity |= 1;
                                } else if (part.equals("top")) {
                                    gravity |= 48;
                                } else if (part.equals("bottom")) {
                                    gravity |= 80;
                                } else {
                                    // unknown values fall back to left
                                    gravity |= 3;
                                }
                            } else {
                                gravity |= 5;
                            }
                        } else {
                            gravity |= 3;
                        }
                    }
                }

                if (item instanceof StyledItem) {
                    ((StyledItem) item).style = gravity;
                }
            }
        } else if (line.contains("android:tag_mode")) {
            size = items.size();
            if (size > 0) {
                item = (ViewItem) items.get(size - 1);
            } else {
                item = null;
            }

            if (item != null) {
                String mode = line.substring(line.indexOf("\"") + 1, line.lastIndexOf("\""));
            }
        } else if (line.contains("android:tag_visible")) {
            size = items.size();
            if (size > 0) {
                item = (ViewItem) items.get(size - 1);
            } else {
                item = null;
            }

            // Each tag_visible line appends its raw condition to summary, joined by "@", and adds
            // the parsed Group to tags, so two lines "a=1" and "b=2" give the summary "a=1@b=2"
            // and two groups.
            if (item != null) {
                String condition = line.substring(line.indexOf("\"") + 1, line.lastIndexOf("\""));
                StringBuilder sb = new StringBuilder();
                if (item.summary != null) {
                    sb.append(item.summary).append("@").append(condition);
                } else {
                    sb.append(condition);
                }
                item.summary = sb.toString();
                Group group = parseCondition(condition);
                if (group != null) {
                    ArrayList list = item.tags;
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    list.add(group);
                    item.tags = list;
                }
            }
        } else if (line.contains("android:tag_first_line")) {
            size = items.size();
            if (size > 0) {
                item = (ViewItem) items.get(size - 1);
            } else {
                item = null;
            }

            if (item != null) {
                String firstLine = line.substring(line.indexOf("\"") + 1, line.lastIndexOf("\""));
            }
        } else if (line.contains("android:tag_color")) {
            size = items.size();
            if (size > 0) {
                item = (ViewItem) items.get(size - 1);
            } else {
                item = null;
            }

            // Each tag_color line appends its raw rules to iconName, joined by "@", and adds the
            // parsed color rules to subItems; empty rules add nothing to the list.
            if (item != null) {
                String rules = line.substring(line.indexOf("\"") + 1, line.lastIndexOf("\""));
                StringBuilder sb = new StringBuilder();
                if (item.iconName != null) {
                    sb.append(item.iconName).append("@").append(rules);
                } else {
                    sb.append(rules);
                }
                item.iconName = sb.toString();
                ArrayList list = parseColorRules(rules);
                if (list != null) {
                    ArrayList list2 = item.subItems;
                    if (list2 == null) {
                        list2 = new ArrayList<>();
                    }
                    list2.addAll(list);
                    item.subItems = list2;
                }
            }
        } else if (line.contains("android:tag_background")) {
            size = items.size();
            if (size > 0) {
                item = (ViewItem) items.get(size - 1);
            } else {
                item = null;
            }

            // tag_background works like tag_color, but the raw rules go to footer and the parsed
            // rules to extras.
            if (item != null) {
                String rules = line.substring(line.indexOf("\"") + 1, line.lastIndexOf("\""));
                StringBuilder sb = new StringBuilder();
                if (item.footer != null) {
                    sb.append(item.footer).append("@").append(rules);
                } else {
                    sb.append(rules);
                }
                item.footer = sb.toString();
                ArrayList list = parseColorRules(rules);
                if (list != null) {
                    ArrayList list2 = item.extras;
                    if (list2 == null) {
                        list2 = new ArrayList<>();
                    }
                    list2.addAll(list);
                    item.extras = list2;
                }
            }
        }
    }
}
