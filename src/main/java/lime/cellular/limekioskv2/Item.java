/*
 * Plain holder for one history row: a message kept as Id, its numbers as Category, and a date, all
 * strings set one at a time.
 */
package lime.cellular.limekioskv2;

public class Item	{
	
	
	String	Category;
    String Id;
    String Date;
    
    
    public void setId(String Id) {
		this.Id = Id;
	}

	public void setCategory(String Category) {
		this.Category = Category;
	}
	
	public void setDate(String Date) {
		this.Date = Date;
	}


    
    public String getCategory() {
        return Category;
    }
    public String getId() {
        return Id;
    }
    public String getDate() {
        return Date;
    }

}
