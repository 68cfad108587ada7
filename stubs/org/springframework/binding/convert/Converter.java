/* Stand-in for the Spring Rich Client binding's converter: turns a property value into another form. */
package org.springframework.binding.convert;

public interface Converter {

	Object convert(Object source);
}
