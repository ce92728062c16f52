package com.ralnoro.lsaf.clinical.study;

import java.io.Serializable;
import java.util.Date;

/**
 * Editable status of a study component. Is a serializable POJO. 
 */
public class StudyComponentEditableStatus implements Serializable {
    
    /**
     * Keep fixed; changing it stops previously serialized statuses from deserializing.
     */
    private static final long serialVersionUID = 5570576919089453236L;
    
    private boolean isBeingEdited;
    private String editedBy;
    /**
     * The Date is stored and returned by reference, not copied, so mutating it changes equals and
     * hashCode.
     */
    private Date editStartDate;

    /**
     * Creates a new study's component editable status.
     * @param isBeingEdited true if a component is being edited
     * @param editedBy user who is editing the component
     * @param editStartDate date when editing the component has started
     */
    public StudyComponentEditableStatus(boolean isBeingEdited, String editedBy, Date editStartDate) {
        this.isBeingEdited = isBeingEdited;
        this.editedBy = editedBy;
        this.editStartDate = editStartDate;
    }

    /**
     * If is being edited
     * @return true if a study's component is being edited
     */
    public boolean isBeingEdited() {
        return isBeingEdited;
    }
    
    /**
     * User who is editing a study's component
     * @return who is editing a study's component
     */
    public String getEditedBy() {
        return editedBy;
    }
    
    /**
     * Date when editing a study's component has started
     * @return the date when editing a study's component has started
     */
    public Date getEditStartDate() {
        return editStartDate;
    }
    
    /**
     * Uses the same three fields as equals, so equal statuses hash equally. With both fields null
     * and false: 1, 31, 961, then 31*961+1237 = 31028.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result
                + ((editedBy == null) ? 0 : editedBy.hashCode());
        result = prime * result
                + ((editStartDate == null) ? 0 : editStartDate.hashCode());
        // 1231 and 1237 are the values Boolean.hashCode gives for true and false.
        result = prime * result + (isBeingEdited ? 1231 : 1237);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Exact class match, so a subclass instance never equals a base one and equals stays
        // symmetric.
        if (getClass() != obj.getClass())
            return false;
        StudyComponentEditableStatus other = (StudyComponentEditableStatus) obj;
        if (editedBy == null) {
            if (other.editedBy != null)
                return false;
        } else if (!editedBy.equals(other.editedBy))
            return false;
        if (editStartDate == null) {
            if (other.editStartDate != null)
                return false;
        } else if (!editStartDate.equals(other.editStartDate))
            return false;
        if (isBeingEdited != other.isBeingEdited)
            return false;
        return true;
    }

    @Override
    public String toString() {
        return "StudyComponentEditableStatus [isBeingEdited=" + isBeingEdited + ", editedBy=" + editedBy
                + ", editedDate=" + editStartDate + "]";
    }
}
