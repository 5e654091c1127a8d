package de.vc.jfo.pagination;

import de.vc.util.Measure;
import de.vc.xml.Node;

/**
 * A common interface for {@link PageSequenceMaster} and {@link SimplePageMaster}.
 */
public interface PageMaster extends Node {

    public String getMasterName();

    public void setMasterName(String name);

    /**
     * The page number lets a sequence master pick a different simple master per page.
     */
    public Measure getBodyWidth(int pageNumber);

    public Measure getBodyHeight(int pageNumber);

    /**
     * Determines the {@link SimplePageMaster} for a page number.
     */
    SimplePageMaster getSimplePageMaster(int pageNumber);

    /**
     * Returns all simple page masters that are used by this page master.
     */
    SimplePageMaster[] getUsedSimplePageMasters();
}
