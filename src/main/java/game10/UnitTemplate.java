/*
 * Caches unit templates in the static templateMap, keyed by the id's decimal string, and loads
 * them on demand. Each loader reads the map, calls MathUtil.preload when the id is absent, and
 * reads again. loadTemplate, loadTemplateAlt and loadTemplateFallback switch to a fixed id pair
 * when that throws, while loadTemplateOrNull returns null. A template exposes its stats by index
 * and its frames through the shared variants array.
 */
package game10;

public final class UnitTemplate
{
    public static ObjectTable templateMap;
    public static SpriteSet variants[];
    public short templateId;
    public byte variantIndex;

    /**
     * getStat indexes this directly, so valid stat indices are 0 to 51.
     */
    public short[] stats = new short[52];

    public Part[] animations;
    public Rect[] effects = null;
    static {
        Static.regClass(21);

        cinitclone();
    }

    public static void cinitclone() {
        UnitTemplate.templateMap = new ObjectTable();
    }

    /**
     * variants must be loaded and variantIndex in range before this is called.
     */
    public final TileRecord[] getFrames()
    {
        return UnitTemplate.variants[this.variantIndex].sprites;
    }

    public final int getStat(int val)
    {
        return this.stats[val];
    }

    public final int getTemplateId()
    {
        return this.templateId;
    }

    public static UnitTemplate loadTemplate(int id, int variantType) {
        UnitTemplate template = null;

        try {
            // Only an exception triggers the fallback. If preload leaves the id absent, the second
            // read returns null and that null is returned.
            if(UnitTemplate.templateMap.get(new StringBuffer(String.valueOf(id)).toString()) == null) {
                MathUtil.preload(id);
            }

            template = (UnitTemplate)UnitTemplate.templateMap.get(new StringBuffer(String.valueOf(id)).toString());
        } catch(Exception e) {
            // Example: loadTemplate(123, 0) that throws returns template 4, and any other
            // variantType gets template 0. The fallback's own preload and lookup run outside the
            // try, so their exceptions reach the caller.
            if(variantType == 0) {
                if(UnitTemplate.templateMap.get("4") == null) {
                    MathUtil.preload(4);
                }

                template = (UnitTemplate)UnitTemplate.templateMap.get("4");
            } else {
                if(UnitTemplate.templateMap.get("0") == null) {
                    MathUtil.preload(0);
                }

                template = (UnitTemplate)UnitTemplate.templateMap.get("0");
            }
        }

        return template;
    }

    public static UnitTemplate loadTemplateAlt(int id, int variantType) {
        UnitTemplate template = null;

        try {
            if(UnitTemplate.templateMap.get(new StringBuffer(String.valueOf(id)).toString()) == null) {
                MathUtil.preload(id);
            }

            template = (UnitTemplate)UnitTemplate.templateMap.get(new StringBuffer(String.valueOf(id)).toString());
        } catch(Exception e) {
            // Same fallback scheme, with id 9 for variantType 0 and id 8 otherwise.
            if(variantType == 0) {
                if(UnitTemplate.templateMap.get("9") == null) {
                    MathUtil.preload(9);
                }

                template = (UnitTemplate)UnitTemplate.templateMap.get("9");
            } else {
                if(UnitTemplate.templateMap.get("8") == null) {
                    MathUtil.preload(8);
                }

                template = (UnitTemplate)UnitTemplate.templateMap.get("8");
            }
        }

        return template;
    }

    public static UnitTemplate loadTemplateFallback(int id, int variantType) {
        UnitTemplate template = null;

        try {
            if(UnitTemplate.templateMap.get(new StringBuffer(String.valueOf(id)).toString()) == null) {
                MathUtil.preload(id);
            }

            template = (UnitTemplate)UnitTemplate.templateMap.get(new StringBuffer(String.valueOf(id)).toString());
        } catch(Exception e) {
            // Same fallback scheme, with id 11 for variantType 0 and id 10 otherwise.
            if(variantType == 0) {
                if(UnitTemplate.templateMap.get("11") == null) {
                    MathUtil.preload(11);
                }

                template = (UnitTemplate)UnitTemplate.templateMap.get("11");
            } else {
                if(UnitTemplate.templateMap.get("10") == null) {
                    MathUtil.preload(10);
                }

                template = (UnitTemplate)UnitTemplate.templateMap.get("10");
            }
        }

        return template;
    }

    public static UnitTemplate loadTemplateOrNull(int id) {
        UnitTemplate template = null;

        try {
            if(UnitTemplate.templateMap.get(new StringBuffer(String.valueOf(id)).toString()) == null) {
                MathUtil.preload(id);
            }

            template = (UnitTemplate)UnitTemplate.templateMap.get(new StringBuffer(String.valueOf(id)).toString());
        } catch(Exception e) {
            // No fallback here: any exception during preload or lookup yields null.
            return null;
        }

        return template;
    }

    /**
     * After this, templateMap.get throws inside each try. loadTemplateOrNull then returns null and
     * the other loaders throw from their fallback lookups, until cinitclone runs again.
     */
    public static void clears() {
        templateMap = null;
        variants = null;
    }
}
