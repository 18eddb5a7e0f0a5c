package id.garnotor.android.models.role

/**
 * Staff role endpoints. The contact screen builds RoleRestModel but calls none yet, so none is
 * declared.
 */
interface RoleRestInterface
