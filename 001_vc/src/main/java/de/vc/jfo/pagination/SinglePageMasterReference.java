/*
 * Builds an fo:single-page-master-reference element that refers to one page master, handing the
 * element name and master to PageMasterReference.
 */
package de.vc.jfo.pagination;

public class SinglePageMasterReference extends PageMasterReference {

   /**
    * @param master referenced page master
    */
   public SinglePageMasterReference(PageMaster master) {
      super("fo:single-page-master-reference",master);
   }

   /**
    * Package-private; passes a null master, so the reference starts without a target.
    */
   SinglePageMasterReference() {
      this(null);
   }


}
